/*
 * Rebuilds a LatLng from a parcel, reading latitude from field 2 and longitude from field 3 as
 * doubles and skipping any other id until the end offset from the object header.
 */
package map.options;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import unnamed.ParcelReader;

public final class LatLngCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(final Parcel parcel)
    {
        final int end = ParcelReader.readObjectHeader(parcel);
        // A missing coordinate stays 0.0, so an object with no fields yields the point (0, 0).
        double latitude = 0.0;
        double longitude = 0.0;
        while (parcel.dataPosition() < end)
        {
            final int r = ParcelReader.readFieldHeader(parcel);
            final int j = ParcelReader.getFieldId(r);
            if (j == 2)
            {
                latitude = ParcelReader.readDouble(parcel, r);
            }
            else if (j != 3)
            {
                ParcelReader.skipField(parcel, r);
            }
            else
            {
                longitude = ParcelReader.readDouble(parcel, r);
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new LatLng(latitude, longitude);
    }

    @Override
    public final Object[] newArray(final int n)
    {
        return new LatLng[n];
    }
}
