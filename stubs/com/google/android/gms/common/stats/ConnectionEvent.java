// Stand-in for the connection statistics event: the fields that ConnectionEventCreator writes and
// reads, in the order of its constructor call; parcelled through it.
package com.google.android.gms.common.stats;

import android.os.Parcel;
import android.os.Parcelable;

public final class ConnectionEvent implements Parcelable {

	public static final Parcelable.Creator<ConnectionEvent> CREATOR = new ConnectionEventCreator();

	final int a_3;
	final long b;
	final int c;
	final String d;
	final String e;
	final String f;
	final String g;
	final String h;
	final String i;
	final long j;
	final long k;

	ConnectionEvent(int a_3, long b, int c, String d, String e, String f, String g, String h,
			String i, long j, long k) {
		this.a_3 = a_3;
		this.b = b;
		this.c = c;
		this.d = d;
		this.e = e;
		this.f = f;
		this.g = g;
		this.h = h;
		this.i = i;
		this.j = j;
		this.k = k;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		ConnectionEventCreator.writeToParcel(this, parcel);
	}
}
