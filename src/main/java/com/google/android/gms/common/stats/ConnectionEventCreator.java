/*
 * Serializes ConnectionEvent to and from a Parcel in the safe-parcel layout: an object header
 * tagged 20293 around fields keyed by numeric id. writeToParcel writes each field under its id
 * between beginObjectHeader and finishObjectHeader. createFromParcel reads fields back by id until
 * the object's end, then builds a ConnectionEvent. newArray lets the Parcelable framework allocate
 * a typed array.
 */
package com.google.android.gms.common.stats;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class ConnectionEventCreator implements android.os.Parcelable.Creator {

    public ConnectionEventCreator()
    {
    }

    /**
     * Ids 3 and 9 are not written. Every write must sit between beginObjectHeader and
     * finishObjectHeader, which closes the object begun at headerPosition.
     */
    static void writeToParcel(ConnectionEvent connectionevent, Parcel parcel)
    {
        int headerPosition = SafeParcelWriter.beginObjectHeader(parcel, 20293);
        SafeParcelWriter.writeInt(parcel, 1, connectionevent.a_3);
        SafeParcelWriter.writeLong(parcel, 2, connectionevent.b);
        SafeParcelWriter.writeString(parcel, 4, connectionevent.d);
        SafeParcelWriter.writeString(parcel, 5, connectionevent.e);
        SafeParcelWriter.writeString(parcel, 6, connectionevent.f);
        SafeParcelWriter.writeString(parcel, 7, connectionevent.g);
        SafeParcelWriter.writeString(parcel, 8, connectionevent.h);
        SafeParcelWriter.writeLong(parcel, 10, connectionevent.j);
        SafeParcelWriter.writeLong(parcel, 11, connectionevent.k);
        SafeParcelWriter.writeInt(parcel, 12, connectionevent.c);
        SafeParcelWriter.writeString(parcel, 13, connectionevent.i);
        SafeParcelWriter.finishObjectHeader(parcel, headerPosition);
    }

    public final Object createFromParcel(Parcel parcel)
    {
        // end is the parcel position just past this object, and the field reads must finish
        // exactly there.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Locals start at 0, 0L or null, so an id missing from the parcel reaches the constructor
        // with that default.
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
            // Stopping at end keeps the loop from reading whatever follows this object in the
            // parcel.
            if (parcel.dataPosition() >= end)
            {
                break;
            }
            int header = parcel.readInt();
            // The low 16 bits of header are the field id and the high 16 bits its size, which the
            // SafeParcelReader calls check. For example, header 0x00040001 is id 1 with size 4,
            // read by readInt.
            switch (0xffff & header)
            {
            // Ids with no case here are handed to SafeParcelReader.skipUnknownField instead of being
            // read as any field.
            default:
                SafeParcelReader.skipUnknownField(parcel, header);
                break;

            case 1:
                field1 = SafeParcelReader.readInt(parcel, header);
                break;

            case 2:
                field2 = SafeParcelReader.readLong(parcel, header);
                break;

            case 4:
                field4 = SafeParcelReader.createString(parcel, header);
                break;

            case 5:
                field5 = SafeParcelReader.createString(parcel, header);
                break;

            case 6:
                field6 = SafeParcelReader.createString(parcel, header);
                break;

            case 7:
                field7 = SafeParcelReader.createString(parcel, header);
                break;

            case 8:
                field8 = SafeParcelReader.createString(parcel, header);
                break;

            case 10:
                field10 = SafeParcelReader.readLong(parcel, header);
                break;

            case 11:
                field11 = SafeParcelReader.readLong(parcel, header);
                break;

            case 12:
                field12 = SafeParcelReader.readInt(parcel, header);
                break;

            case 13:
                field13 = SafeParcelReader.createString(parcel, header);
                break;
            }
        } while (true);
        // A field that ran past the object's end leaves the position beyond end and is refused
        // here.
        if (parcel.dataPosition() != end)
        {
            throw new SafeParcelReader.ParseException((new StringBuilder("Overread allowed size end=")).append(end).toString(), parcel);
        } else
        {
            // Arguments follow the constructor's order, not the id order: id 12 (written from c)
            // comes third and id 13 (from i) ninth.
            return new ConnectionEvent(field1, field2, field12, field4, field5, field6, field7, field8, field13, field10, field11);
        }
    }

    public final Object[] newArray(int size)
    {
        return new ConnectionEvent[size];
    }
}
