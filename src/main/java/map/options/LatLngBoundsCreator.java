/*
 * Rebuilds a LatLngBounds from a parcel. Field 2 is read as the southwest corner and field 3 as
 * the northeast corner, each through LatLng.CREATOR, and other ids are skipped until the end
 * offset from the object header.
 */
package map.options;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import unnamed.ParcelReader;

public final class LatLngBoundsCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(final Parcel parcel)
    {
        final int end = ParcelReader.readObjectHeader(parcel);
        LatLng southwest = null;
        LatLng northeast = null;
        while (parcel.dataPosition() < end)
        {
            final int r = ParcelReader.readFieldHeader(parcel);
            final int j = ParcelReader.getFieldId(r);
            if (j == 2)
            {
                southwest = ParcelReader.readParcelable(parcel, r, LatLng.CREATOR);
            }
            else if (j != 3)
            {
                ParcelReader.skipField(parcel, r);
            }
            else
            {
                northeast = ParcelReader.readParcelable(parcel, r, LatLng.CREATOR);
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        // A corner missing from the parcel is still null when it is passed to the LatLngBounds
        // constructor.
        return new LatLngBounds(southwest, northeast);
    }

    @Override
    public final Object[] newArray(final int n)
    {
        return new LatLngBounds[n];
    }
}
