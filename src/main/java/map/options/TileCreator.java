/*
 * Rebuilds a Tile from a parcel. Field 2 is the width, 3 the height and 4 a byte array of data,
 * read until the end offset from the object header, and other ids are skipped.
 */
package map.options;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.ParcelReader;

public final class TileCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(final Parcel parcel)
    {
        final int end = ParcelReader.readObjectHeader(parcel);
        int width = 0;
        // Stays null when field 4 is absent, so the Tile is then built with a null data array.
        byte[] data = null;
        int height = 0;
        while (parcel.dataPosition() < end)
        {
            final int r = ParcelReader.readFieldHeader(parcel);
            switch (ParcelReader.getFieldId(r))
            {
                default: {
                    ParcelReader.skipField(parcel, r);
                    // continue returns to the loop test after each field, so no case falls through
                    // into the next.
                    continue;
                }
                case 2: {
                    width = ParcelReader.readInt(parcel, r);
                    continue;
                }
                case 3: {
                    height = ParcelReader.readInt(parcel, r);
                    continue;
                }
                case 4: {
                    data = ParcelReader.readByteArray(parcel, r);
                    continue;
                }
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new Tile(width, height, data);
    }

    @Override
    public final Object[] newArray(final int n)
    {
        return new Tile[n];
    }
}
