/*
 * Checks the ConnectionEvent and WakeLockEvent creators: a written event read back through CREATOR
 * matches field by field, ids with no case are skipped while known ids after them still land, and
 * a field whose size runs past the object's end makes createFromParcel throw ParseException.
 */
package com.google.android.gms.common.stats;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Both events through a Parcel and back; an unknown id is skipped; an overread is refused. */
@RunWith(RobolectricTestRunner.class)
public class ParcelEventsTest {

	private static Parcel written(android.os.Parcelable event) {
		Parcel p = Parcel.obtain();
		event.writeToParcel(p, 0);
		// Writing leaves the position at the end, so it is rewound to 0 or the reader would find
		// no header there.
		p.setDataPosition(0);
		return p;
	}

	private static Object[] fields(ConnectionEvent e) {
		// The order here only has to match between the two events compared, not the parcel ids.
		return new Object[] { e.a_3, e.b, e.c, e.d, e.e, e.f, e.g, e.h, e.i, e.j, e.k };
	}

	private static Object[] fields(WakeLockEvent e) {
		return new Object[] { e.a, e.b, e.c, e.d, e.e, e.f, e.g, e.h, e.i, e.j_2, e.k, e.l, e.m };
	}

	@Test
	public void connectionEventRoundTrip() {
		ConnectionEvent in = new ConnectionEvent(1, 2L, 3, "d", "e", "f", "g", "h", "i", 10L, 11L);
		assertArrayEquals(fields(in), fields(ConnectionEvent.CREATOR.createFromParcel(written(in))));
	}

	@Test
	public void wakeLockEventRoundTrip() {
		WakeLockEvent in = new WakeLockEvent(1, 2L, 3, "d", 5, Arrays.asList("x", "yz"), "g", 8L, 9,
				"j", "k", 0.5f, 16L);
		assertArrayEquals(fields(in), fields(WakeLockEvent.CREATOR.createFromParcel(written(in))));
	}

	@Test
	public void unknownIdIsSkipped() {
		Parcel p = Parcel.obtain();
		int header = SafeParcelWriter.beginObjectHeader(p, 20293);
		SafeParcelWriter.writeInt(p, 1, 7);
		// Ids 99 and 9 have no case in the ConnectionEvent reader and are skipped; id 2 after them
		// still reads 8, which shows the skip consumed exactly their bytes.
		SafeParcelWriter.writeString(p, 99, "not a field");
		SafeParcelWriter.writeLong(p, 9, 3L);
		SafeParcelWriter.writeLong(p, 2, 8L);
		SafeParcelWriter.finishObjectHeader(p, header);
		p.setDataPosition(0);
		ConnectionEvent e = ConnectionEvent.CREATOR.createFromParcel(p);
		assertEquals(7, e.a_3);
		assertEquals(8L, e.b);
	}

	@Test(expected = SafeParcelReader.ParseException.class)
	public void sizePastObjectEndIsRefused() {
		Parcel p = Parcel.obtain();
		int header = SafeParcelWriter.beginObjectHeader(p, 20293);
		// The high 16 bits give a size of 0x100, 256 bytes, far more than the string written, so
		// reading id 4 moves the position past the object's end.
		p.writeInt((0x100 << 16) | 4); // id 4 claiming 256 bytes
		p.writeString("x");
		SafeParcelWriter.finishObjectHeader(p, header);
		for (int i = 0; i < 100; i++) {
			p.writeInt(0); // data after the object, so only the object's end is crossed
		}
		p.setDataPosition(0);
		ConnectionEvent.CREATOR.createFromParcel(p);
	}
}
