/*
 * Rebuilds TileOverlayOptions from a parcel. It reads a binder (2), visibility (3), z-index (4),
 * fade-in (5) and transparency (6), skipping other ids until the end offset from the object
 * header, and passes them to the constructor in that id order.
 */
package map.options;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import unnamed.ParcelReader;

public final class TileOverlayOptionsCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(final Parcel parcel) {
        final int end = ParcelReader.readObjectHeader(parcel);
        // Absent fields keep these values: visible false, fadeIn true, and 0 for transparency and
        // zIndex.
        boolean visible = false;
        boolean fadeIn = true;
        float transparency = 0.0f;
        float zIndex = 0.0f;
        IBinder binder = null;
        while (parcel.dataPosition() < end) {
            final int r = ParcelReader.readFieldHeader(parcel);
            switch (ParcelReader.getFieldId(r)) {
                default: {
                    ParcelReader.skipField(parcel, r);
                    continue;
                }
                case 2: {
                    binder = ParcelReader.readBinder(parcel, r);
                    continue;
                }
                case 3: {
                    visible = ParcelReader.readBoolean(parcel, r);
                    continue;
                }
                case 4: {
                    zIndex = ParcelReader.readFloat(parcel, r);
                    continue;
                }
                case 5: {
                    fadeIn = ParcelReader.readBoolean(parcel, r);
                    continue;
                }
                case 6: {
                    // This last case has no continue, but the switch ends right after it, so
                    // control still goes back to the loop test like the other cases.
                    transparency = ParcelReader.readFloat(parcel, r);
                }
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new TileOverlayOptions(binder, visible, zIndex, fadeIn, transparency);
    }

    @Override
    public final Object[] newArray(final int n) {
        return new TileOverlayOptions[n];
    }
}
