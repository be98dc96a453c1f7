// Stand-in for the safe-parcel writer used by ConnectionEventCreator and WakeLockEventCreator.
// Format (read back by SafeParcelReader): every field is a header int (id in the low 16 bits, the
// value's size in bytes in the high 16) followed by the value. A size of 0xffff in the header means
// the real size follows as an int; objects and variable-size values (strings, lists) use that form,
// the size being patched once the value is written.
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;

import java.util.List;

public final class SafeParcelWriter {

	private SafeParcelWriter() {
	}

	/** Writes a header whose size is patched by end(); returns the position of the value. */
	private static int begin(Parcel parcel, int id) {
		parcel.writeInt(0xffff0000 | id);
		parcel.writeInt(0);
		return parcel.dataPosition();
	}

	private static void end(Parcel parcel, int start) {
		int end = parcel.dataPosition();
		parcel.setDataPosition(start - 4);
		parcel.writeInt(end - start);
		parcel.setDataPosition(end);
	}

	/** Begins an object with the given id; returns its header position for finishObjectHeader. */
	public static int beginObjectHeader(Parcel parcel, int id) {
		return begin(parcel, id);
	}

	/** Ends the object begun at headerPosition, writing its size. */
	public static void finishObjectHeader(Parcel parcel, int headerPosition) {
		end(parcel, headerPosition);
	}

	public static void writeInt(Parcel parcel, int id, int value) {
		parcel.writeInt((4 << 16) | id);
		parcel.writeInt(value);
	}

	public static void writeLong(Parcel parcel, int id, long value) {
		parcel.writeInt((8 << 16) | id);
		parcel.writeLong(value);
	}

	public static void writeFloat(Parcel parcel, int id, float value) {
		parcel.writeInt((4 << 16) | id);
		parcel.writeFloat(value);
	}

	public static void writeString(Parcel parcel, int id, String value) {
		int start = begin(parcel, id);
		parcel.writeString(value);
		end(parcel, start);
	}

	public static void writeStringList(Parcel parcel, int id, List<String> value) {
		int start = begin(parcel, id);
		parcel.writeStringList(value);
		end(parcel, start);
	}
}
