// Stand-in for the wake-lock statistics event: the fields that WakeLockEventCreator writes and
// reads, in the order of its constructor call; parcelled through it.
package com.google.android.gms.common.stats;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public final class WakeLockEvent implements Parcelable {

	public static final Parcelable.Creator<WakeLockEvent> CREATOR = new WakeLockEventCreator();

	final int a;
	final long b;
	final int c;
	final String d;
	final int e;
	final List<String> f;
	final String g;
	final long h;
	final int i;
	final String j_2;
	final String k;
	final float l;
	final long m;

	WakeLockEvent(int a, long b, int c, String d, int e, List<String> f, String g, long h, int i,
			String j_2, String k, float l, long m) {
		this.a = a;
		this.b = b;
		this.c = c;
		this.d = d;
		this.e = e;
		this.f = f;
		this.g = g;
		this.h = h;
		this.i = i;
		this.j_2 = j_2;
		this.k = k;
		this.l = l;
		this.m = m;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		WakeLockEventCreator.writeToParcel(this, parcel);
	}
}
