/*
 * Rebuilds a Cap from a parcel. The object header gives the end offset, and fields are read until
 * that offset: id 2 is the integer type, id 3 a binder and id 4 a nullable Float reference width.
 * Any other id is skipped, and a field missing from the parcel keeps its default of 0 or null.
 */
package map.options;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import unnamed.ParcelReader;

public final class CapCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(final Parcel parcel)
    {
        final int end = ParcelReader.readObjectHeader(parcel);
        int type = 0;
        Float refWidth = null;
        IBinder binder = null;
        // Fields may arrive in any order, and a repeated id overwrites the value read earlier.
        while (parcel.dataPosition() < end)
        {
            final int r = ParcelReader.readFieldHeader(parcel);
            final int j = ParcelReader.getFieldId(r);
            if (j == 2)
            {
                type = ParcelReader.readInt(parcel, r);
            }
            else if (j != 3)
            {
                if (j != 4)
                {
                    ParcelReader.skipField(parcel, r);
                }
                else
                {
                    refWidth = ParcelReader.readFloatObject(parcel, r);
                }
            }
            else
            {
                binder = ParcelReader.readBinder(parcel, r);
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new Cap(type, binder, refWidth);
    }

    @Override
    public final Object[] newArray(final int n)
    {
        return new Cap[n];
    }
}
