// Stand-in for the safe-parcel reader used by ConnectionEventCreator and WakeLockEventCreator;
// reads what SafeParcelWriter writes. Each read checks the field's size and leaves the position at
// the field's end.
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;

import java.util.ArrayList;

public final class SafeParcelReader {

	/**
	 * Thrown when a parcel is bad: a field of the wrong size, or a read that ends past its field or
	 * object.
	 */
	public static class ParseException extends RuntimeException {

		public ParseException(String message, Parcel parcel) {
			super(message + " (position " + parcel.dataPosition() + ", size " + parcel.dataSize() + ")");
		}
	}

	private SafeParcelReader() {
	}

	/** Reads a field's size (the following int when the header's size is 0xffff). */
	private static int size(Parcel parcel, int header) {
		int size = header >>> 16;
		if (size == 0xffff) {
			size = parcel.readInt();
		}
		if (size < 0 || size > parcel.dataSize() - parcel.dataPosition()) {
			throw new ParseException("Field size " + size + " past the end of the parcel", parcel);
		}
		return size;
	}

	private static void expect(Parcel parcel, int header, int expected) {
		int size = size(parcel, header);
		if (size != expected) {
			throw new ParseException("Field " + (header & 0xffff) + " has size " + size + ", expected " + expected, parcel);
		}
	}

	/** Moves to the field's end; a value that ran past it is refused. */
	private static void finish(Parcel parcel, int start, int size) {
		if (parcel.dataPosition() > start + size) {
			throw new ParseException("Overread field size " + size, parcel);
		}
		parcel.setDataPosition(start + size);
	}

	/** Reads an object header; returns the position where the object ends. */
	public static int validateObjectHeader(Parcel parcel) {
		int header = parcel.readInt();
		if ((header & 0xffff) != 20293) {
			throw new ParseException("Expected object header, got 0x" + Integer.toHexString(header), parcel);
		}
		int size = size(parcel, header);
		return parcel.dataPosition() + size;
	}

	/** Skips a field. */
	public static void skipUnknownField(Parcel parcel, int header) {
		int size = size(parcel, header);
		parcel.setDataPosition(parcel.dataPosition() + size);
	}

	public static int readInt(Parcel parcel, int header) {
		expect(parcel, header, 4);
		return parcel.readInt();
	}

	public static long readLong(Parcel parcel, int header) {
		expect(parcel, header, 8);
		return parcel.readLong();
	}

	public static float readFloat(Parcel parcel, int header) {
		expect(parcel, header, 4);
		return parcel.readFloat();
	}

	public static String createString(Parcel parcel, int header) {
		int size = size(parcel, header);
		int start = parcel.dataPosition();
		String value = parcel.readString();
		finish(parcel, start, size);
		return value;
	}

	public static ArrayList<String> createStringList(Parcel parcel, int header) {
		int size = size(parcel, header);
		int start = parcel.dataPosition();
		ArrayList<String> value = parcel.createStringArrayList();
		finish(parcel, start, size);
		return value;
	}
}
