package com.google.android.gms.common.stats;

import android.os.Parcel;

public final class a implements android.os.Parcelable.Creator {

    public a()
    {
    }

    /**
     * Writes the ConnectionEvent fields under numeric ids that createFromParcel reads back. An id
     * changed here must also change in the reader. Ids 3 and 9 are unused on both sides.
     */
    static void a(ConnectionEvent connectionevent, Parcel parcel)
    {
        int headerPosition = com.google.android.gms.common.internal.safeparcel.c.a(parcel, 20293);
        com.google.android.gms.common.internal.safeparcel.c.b(parcel, 1, connectionevent.a_3);
        com.google.android.gms.common.internal.safeparcel.c.a(parcel, 2, connectionevent.b);
        com.google.android.gms.common.internal.safeparcel.c.a(parcel, 4, connectionevent.d);
        com.google.android.gms.common.internal.safeparcel.c.a(parcel, 5, connectionevent.e);
        com.google.android.gms.common.internal.safeparcel.c.a(parcel, 6, connectionevent.f);
        com.google.android.gms.common.internal.safeparcel.c.a(parcel, 7, connectionevent.g);
        com.google.android.gms.common.internal.safeparcel.c.a(parcel, 8, connectionevent.h);
        com.google.android.gms.common.internal.safeparcel.c.a(parcel, 10, connectionevent.j);
        com.google.android.gms.common.internal.safeparcel.c.a(parcel, 11, connectionevent.k);
        com.google.android.gms.common.internal.safeparcel.c.b(parcel, 12, connectionevent.c);
        com.google.android.gms.common.internal.safeparcel.c.a(parcel, 13, connectionevent.i);
        com.google.android.gms.common.internal.safeparcel.c.b(parcel, headerPosition);
    }

    public final Object createFromParcel(Parcel parcel)
    {
        // Reading stops at end. Any field missing from the parcel keeps the default set here, 0 or
        // null.
        int end = com.google.android.gms.common.internal.safeparcel.a.a(parcel);
        int field1 = 0;
        long field2 = 0L;
        int field12 = 0;
        String field4 = null;
        String field5 = null;
        String field6 = null;
        String field7 = null;
        String field8 = null;
        String field13 = null;
        long field10 = 0L;
        long field11 = 0L;
        do
        {
            if (parcel.dataPosition() >= end)
            {
                break;
            }
            int header = parcel.readInt();
            // Only the low 16 bits choose the field, so a header of 0x00080004 selects id 4.
            switch (0xffff & header)
            {
            // Ids with no case here are handed to a.b instead of being read as any field.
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
                field5 = com.google.android.gms.common.internal.safeparcel.a.h(parcel, header);
                break;

            case 6: // '\006'
                field6 = com.google.android.gms.common.internal.safeparcel.a.h(parcel, header);
                break;

            case 7: // '\007'
                field7 = com.google.android.gms.common.internal.safeparcel.a.h(parcel, header);
                break;

            case 8: // '\b'
                field8 = com.google.android.gms.common.internal.safeparcel.a.h(parcel, header);
                break;

            case 10: // '\n'
                field10 = com.google.android.gms.common.internal.safeparcel.a.f(parcel, header);
                break;

            case 11: // '\013'
                field11 = com.google.android.gms.common.internal.safeparcel.a.f(parcel, header);
                break;

            case 12: // '\f'
                field12 = com.google.android.gms.common.internal.safeparcel.a.d(parcel, header);
                break;

            case 13: // '\r'
                field13 = com.google.android.gms.common.internal.safeparcel.a.h(parcel, header);
                break;
            }
        } while (true);
        // The loop exits only once the position reaches or passes end. Any position other than end
        // here means a read went past it.
        if (parcel.dataPosition() != end)
        {
            throw new com.google.android.gms.common.internal.safeparcel.b((new StringBuilder("Overread allowed size end=")).append(end).toString(), parcel);
        } else
        {
            // Arguments follow the constructor's order, not id order: id 12 goes third and id 13
            // goes ninth.
            return new ConnectionEvent(field1, field2, field12, field4, field5, field6, field7, field8, field13, field10, field11);
        }
    }

    public final Object[] newArray(int size)
    {
        return new ConnectionEvent[size];
    }
}
