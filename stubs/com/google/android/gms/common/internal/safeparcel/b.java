// Stand-in for the safe-parcel exception: thrown when a parcel read through safeparcel.a is bad
// (a field of the wrong size, or a read that ends past its field or object).
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;

public class b extends RuntimeException {

	public b(String message, Parcel parcel) {
		super(message + " (position " + parcel.dataPosition() + ", size " + parcel.dataSize() + ")");
	}
}
