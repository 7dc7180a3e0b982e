package map.options;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.ParcelReader;

/**
 * Builds a StrokeSpacing from field 2, a StyleElement, and field 3, a double. Missing fields leave
 * null and 0.0, and other IDs are skipped.
 */
public final class StrokeSpacingCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(final Parcel parcel)
    {
        final int end = ParcelReader.readObjectHeader(parcel);
        StyleElement styleElement = null;
        double spacing = 0.0;
        while (parcel.dataPosition() < end)
        {
            final int r = ParcelReader.readFieldHeader(parcel);
            switch (ParcelReader.getFieldId(r))
            {
                default: {
                    ParcelReader.skipField(parcel, r);
                    continue;
                }
                case 2: {
                    styleElement = ParcelReader.readParcelable(parcel, r, StyleElement.CREATOR);
                    continue;
                }
                case 3: {
                    spacing = ParcelReader.readDouble(parcel, r);
                    continue;
                }
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new StrokeSpacing(styleElement, spacing);
    }

    @Override
    public final Object[] newArray(final int n)
    {
        return new StrokeSpacing[n];
    }
}
