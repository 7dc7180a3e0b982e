/*
 * Rebuilds a VisibleRegion from a parcel. Fields 2 to 5 are the near-left, near-right, far-left
 * and far-right corners, each read through LatLng.CREATOR, and field 6 is a LatLngBounds read
 * through LatLngBounds.CREATOR. Other ids are skipped until the end offset from the object header.
 */
package map.options;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import unnamed.ParcelReader;

public final class VisibleRegionCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(final Parcel parcel)
    {
        final int end = ParcelReader.readObjectHeader(parcel);
        LatLng nearLeft = null;
        LatLng nearRight = null;
        LatLng farLeft = null;
        LatLng farRight = null;
        LatLngBounds bounds = null;
        while (parcel.dataPosition() < end)
        {
            final int r = ParcelReader.readFieldHeader(parcel);
            final int j = ParcelReader.getFieldId(r);
            if (j == 2)
            {
                nearLeft = ParcelReader.readParcelable(parcel, r, LatLng.CREATOR);
            }
            else if (j == 3)
            {
                nearRight = ParcelReader.readParcelable(parcel, r, LatLng.CREATOR);
            }
            else if (j == 4)
            {
                farLeft = ParcelReader.readParcelable(parcel, r, LatLng.CREATOR);
            }
            else if (j == 5)
            {
                farRight = ParcelReader.readParcelable(parcel, r, LatLng.CREATOR);
            }
            else if (j != 6)
            {
                ParcelReader.skipField(parcel, r);
            }
            else
            {
                bounds = ParcelReader.readParcelable(parcel, r, LatLngBounds.CREATOR);
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        // Any field missing from the parcel is still null here and is passed to VisibleRegion as
        // null.
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, bounds);
    }

    @Override
    public final Object[] newArray(final int n)
    {
        return new VisibleRegion[n];
    }
}
