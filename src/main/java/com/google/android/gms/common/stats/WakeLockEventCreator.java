/*
 * Converts WakeLockEvent to and from a Parcel in the safe-parcel layout: an object header tagged
 * 20293 around fields keyed by id, one of them a float and one a list of strings. writeToParcel
 * writes each field under its id. createFromParcel reads fields by id until the object's end and
 * passes them to the WakeLockEvent constructor. newArray gives the Parcelable framework a typed
 * array.
 */
package com.google.android.gms.common.stats;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.ArrayList;

public final class WakeLockEventCreator implements android.os.Parcelable.Creator {

    public WakeLockEventCreator()
    {
    }

    /**
     * Ids 3, 7 and 9 are never written. All writes must stay between beginObjectHeader and
     * finishObjectHeader, which closes the object begun at headerPosition.
     */
    static void writeToParcel(WakeLockEvent wakelockevent, Parcel parcel)
    {
        int headerPosition = SafeParcelWriter.beginObjectHeader(parcel, 20293);
        SafeParcelWriter.writeInt(parcel, 1, wakelockevent.a);
        SafeParcelWriter.writeLong(parcel, 2, wakelockevent.b);
        SafeParcelWriter.writeString(parcel, 4, wakelockevent.d);
        SafeParcelWriter.writeInt(parcel, 5, wakelockevent.e);
        // f goes out as a list of strings under id 6, and createFromParcel reads it back with
        // createStringList.
        SafeParcelWriter.writeStringList(parcel, 6, wakelockevent.f);
        SafeParcelWriter.writeLong(parcel, 8, wakelockevent.h);
        SafeParcelWriter.writeString(parcel, 10, wakelockevent.j_2);
        SafeParcelWriter.writeInt(parcel, 11, wakelockevent.c);
        SafeParcelWriter.writeString(parcel, 12, wakelockevent.g);
        SafeParcelWriter.writeString(parcel, 13, wakelockevent.k);
        SafeParcelWriter.writeInt(parcel, 14, wakelockevent.i);
        // Id 15 is the only float. It is a 4-byte field, read back with readFloat.
        SafeParcelWriter.writeFloat(parcel, 15, wakelockevent.l);
        SafeParcelWriter.writeLong(parcel, 16, wakelockevent.m);
        SafeParcelWriter.finishObjectHeader(parcel, headerPosition);
    }

    public final Object createFromParcel(Parcel parcel)
    {
        // end marks where this object stops, and every field read has to finish at or before it.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Defaults of 0, 0L, 0.0F and null reach the constructor for any id the parcel lacks.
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
            // The low 16 bits select the field and the high 16 bits hold its size, which
            // SafeParcelReader checks against the expected width. For example, header 0x0004000F
            // is id 15 with size 4, a valid float. A header of 0x0008000F would be rejected by
            // readFloat because its size is 8.
            switch (0xffff & header)
            {
            // Ids with no case here are handed to SafeParcelReader.skipUnknownField instead of being
            // stored.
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
                field5 = SafeParcelReader.readInt(parcel, header);
                break;

            case 6:
                // Id 6 is the only list field and is read with SafeParcelReader.createStringList,
                // unlike the scalar and string ids.
                field6 = SafeParcelReader.createStringList(parcel, header);
                break;

            case 8:
                field8 = SafeParcelReader.readLong(parcel, header);
                break;

            case 10:
                field10 = SafeParcelReader.createString(parcel, header);
                break;

            case 11:
                field11 = SafeParcelReader.readInt(parcel, header);
                break;

            case 12:
                field12 = SafeParcelReader.createString(parcel, header);
                break;

            case 13:
                field13 = SafeParcelReader.createString(parcel, header);
                break;

            case 14:
                field14 = SafeParcelReader.readInt(parcel, header);
                break;

            case 15:
                field15 = SafeParcelReader.readFloat(parcel, header);
                break;

            case 16:
                field16 = SafeParcelReader.readLong(parcel, header);
                break;
            }
        } while (true);
        // Reaching exactly end means every field fit. A field that overran the object leaves the
        // position past end and fails here.
        if (parcel.dataPosition() != end)
        {
            throw new SafeParcelReader.ParseException((new StringBuilder("Overread allowed size end=")).append(end).toString(), parcel);
        } else
        {
            // Argument order is the constructor's, not the ids': id 11 (written from c) is third
            // and id 12 (from g) seventh.
            return new WakeLockEvent(field1, field2, field11, field4, field5, field6, field12, field8, field14, field10, field13, field15, field16);
        }
    }

    public final Object[] newArray(int size)
    {
        return new WakeLockEvent[size];
    }
}
