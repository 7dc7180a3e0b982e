/*
 * Rebuilds CircleOptions from a parcel written by CircleOptions.writeToParcel. It reads tagged
 * fields until the end offset from the object header, sets the matching local for ids 2 to 10 and
 * skips any other id, then passes all nine values to the package-private constructor. A field
 * absent from the parcel keeps the local default here, which differs from the no-argument
 * constructor. For example, stroke width falls back to 0 rather than 10, stroke color to 0 rather
 * than black, and visible to false rather than true.
 */
package map.options;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import unnamed.ParcelReader;

public final class CircleOptionsCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(final Parcel parcel)
    {
        final int end = ParcelReader.readObjectHeader(parcel);
        LatLng latLng = null;
        double radius = 0.0;
        float strokeWidth = 0.0f;
        ArrayList<PatternItem> list = null;
        int strokeColor = 0;
        int fillColor = 0;
        float zIndex = 0.0f;
        boolean visible = false;
        boolean clickable = false;
        // Ids may come in any order; a repeated id keeps the last value read.
        while (parcel.dataPosition() < end)
        {
            final int r = ParcelReader.readFieldHeader(parcel);
            switch (ParcelReader.getFieldId(r))
            {
                default: {
                    ParcelReader.skipField(parcel, r);
                    // continue goes back to the loop test, so each case moves straight on to the
                    // next field header instead of falling through.
                    continue;
                }
                case 2: {
                    latLng = ParcelReader.readParcelable(parcel, r, LatLng.CREATOR);
                    continue;
                }
                case 3: {
                    radius = ParcelReader.readDouble(parcel, r);
                    continue;
                }
                case 4: {
                    strokeWidth = ParcelReader.readFloat(parcel, r);
                    continue;
                }
                case 5: {
                    strokeColor = ParcelReader.readInt(parcel, r);
                    continue;
                }
                case 6: {
                    fillColor = ParcelReader.readInt(parcel, r);
                    continue;
                }
                case 7: {
                    zIndex = ParcelReader.readFloat(parcel, r);
                    continue;
                }
                case 8: {
                    visible = ParcelReader.readBoolean(parcel, r);
                    continue;
                }
                case 9: {
                    clickable = ParcelReader.readBoolean(parcel, r);
                    continue;
                }
                case 10: {
                    list = ParcelReader.readTypedList(parcel, r, PatternItem.CREATOR);
                    continue;
                }
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new CircleOptions(latLng, radius, strokeWidth, strokeColor, fillColor, zIndex, visible, clickable, list);
    }

    @Override
    public final Object[] newArray(final int n)
    {
        return new CircleOptions[n];
    }
}
