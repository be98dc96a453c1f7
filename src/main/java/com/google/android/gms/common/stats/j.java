package com.google.android.gms.common.stats;

import android.os.Parcel;

import java.util.ArrayList;

public final class j implements android.os.Parcelable.Creator {

    public j()
    {
    }

    /**
     * Writes the WakeLockEvent fields under ids that createFromParcel reads back. Both sides must
     * change together. Ids 3, 7 and 9 are unused.
     */
    static void a(WakeLockEvent wakelockevent, Parcel parcel)
    {
        int headerPosition = com.google.android.gms.common.internal.safeparcel.c.a(parcel, 20293);
        com.google.android.gms.common.internal.safeparcel.c.b(parcel, 1, wakelockevent.a);
        com.google.android.gms.common.internal.safeparcel.c.a(parcel, 2, wakelockevent.b);
        com.google.android.gms.common.internal.safeparcel.c.a(parcel, 4, wakelockevent.d);
        com.google.android.gms.common.internal.safeparcel.c.b(parcel, 5, wakelockevent.e);
        com.google.android.gms.common.internal.safeparcel.c.a(parcel, 6, wakelockevent.f);
        com.google.android.gms.common.internal.safeparcel.c.a(parcel, 8, wakelockevent.h);
        com.google.android.gms.common.internal.safeparcel.c.a(parcel, 10, wakelockevent.j_2);
        com.google.android.gms.common.internal.safeparcel.c.b(parcel, 11, wakelockevent.c);
        com.google.android.gms.common.internal.safeparcel.c.a(parcel, 12, wakelockevent.g);
        com.google.android.gms.common.internal.safeparcel.c.a(parcel, 13, wakelockevent.k);
        com.google.android.gms.common.internal.safeparcel.c.b(parcel, 14, wakelockevent.i);
        com.google.android.gms.common.internal.safeparcel.c.a(parcel, 15, wakelockevent.l);
        com.google.android.gms.common.internal.safeparcel.c.a(parcel, 16, wakelockevent.m);
        com.google.android.gms.common.internal.safeparcel.c.b(parcel, headerPosition);
    }

    public final Object createFromParcel(Parcel parcel)
    {
        // Fields absent from the parcel keep these defaults. The list stays null rather than
        // empty.
        int end = com.google.android.gms.common.internal.safeparcel.a.a(parcel);
        int field1 = 0;
        long field2 = 0L;
        int field11 = 0;
        String field4 = null;
        int field5 = 0;
        ArrayList field6 = null;
        String field12 = null;
        long field8 = 0L;
        int field14 = 0;
        String field10 = null;
        String field13 = null;
        float field15 = 0.0F;
        long field16 = 0L;
        do
        {
            if (parcel.dataPosition() >= end)
            {
                break;
            }
            int header = parcel.readInt();
            // Only the low 16 bits pick the field, so a header of 0x0004000F selects id 15.
            switch (0xffff & header)
            {
            // Ids with no case here are handed to a.b instead of being stored.
            default:
                com.google.android.gms.common.internal.safeparcel.a.b(parcel, header);
                break;

            case 1: // '\001'
                field1 = com.google.android.gms.common.internal.safeparcel.a.d(parcel, header);
                break;

            case 2: // '\002'
                field2 = com.google.android.gms.common.internal.safeparcel.a.f(parcel, header);
                break;

            case 4: // '\004'
                field4 = com.google.android.gms.common.internal.safeparcel.a.h(parcel, header);
                break;

            case 5: // '\005'
                field5 = com.google.android.gms.common.internal.safeparcel.a.d(parcel, header);
                break;

            case 6: // '\006'
                // Id 6 is the only list field and is read with a.l, unlike the scalar and string
                // ids.
                field6 = com.google.android.gms.common.internal.safeparcel.a.l(parcel, header);
                break;

            case 8: // '\b'
                field8 = com.google.android.gms.common.internal.safeparcel.a.f(parcel, header);
                break;

            case 10: // '\n'
                field10 = com.google.android.gms.common.internal.safeparcel.a.h(parcel, header);
                break;

            case 11: // '\013'
                field11 = com.google.android.gms.common.internal.safeparcel.a.d(parcel, header);
                break;

            case 12: // '\f'
                field12 = com.google.android.gms.common.internal.safeparcel.a.h(parcel, header);
                break;

            case 13: // '\r'
                field13 = com.google.android.gms.common.internal.safeparcel.a.h(parcel, header);
                break;

            case 14: // '\016'
                field14 = com.google.android.gms.common.internal.safeparcel.a.d(parcel, header);
                break;

            case 15: // '\017'
                // Id 15 is the only float field.
                field15 = com.google.android.gms.common.internal.safeparcel.a.g(parcel, header);
                break;

            case 16: // '\020'
                field16 = com.google.android.gms.common.internal.safeparcel.a.f(parcel, header);
                break;
            }
        } while (true);
        // After the loop the position is at or past end. Anything but end means a read went past
        // it.
        if (parcel.dataPosition() != end)
        {
            throw new com.google.android.gms.common.internal.safeparcel.b((new StringBuilder("Overread allowed size end=")).append(end).toString(), parcel);
        } else
        {
            // Arguments follow constructor order, not id order: ids 11, 12, 14, 10 and 13 go
            // third, seventh, ninth, tenth and eleventh.
            return new WakeLockEvent(field1, field2, field11, field4, field5, field6, field12, field8, field14, field10, field13, field15, field16);
        }
    }

    public final Object[] newArray(int size)
    {
        return new WakeLockEvent[size];
    }
}
