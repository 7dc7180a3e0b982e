package map.options;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.ParcelReader;

/**
 * Reads the style JSON from field 2; other IDs are skipped.
 */
public final class MapStyleOptionsCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(final Parcel parcel) {
        final int end = ParcelReader.readObjectHeader(parcel);
        String json = null;
        while (parcel.dataPosition() < end) {
            final int r = ParcelReader.readFieldHeader(parcel);
            if (ParcelReader.getFieldId(r) == 2) {
                json = ParcelReader.readString(parcel, r);
            } else {
                ParcelReader.skipField(parcel, r);
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new MapStyleOptions(json);
    }

    @Override
    public final Object[] newArray(final int n) {
        return new MapStyleOptions[n];
    }
}
