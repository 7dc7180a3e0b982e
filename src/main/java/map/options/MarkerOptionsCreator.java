package map.options;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import unnamed.ParcelReader;

/**
 * Reads the fields MarkerOptions.writeToParcel writes (2 to 21, no 16). A missing field keeps the
 * value a new MarkerOptions starts with; other IDs are skipped.
 */
public final class MarkerOptionsCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(final Parcel parcel) {
        final int end = ParcelReader.readObjectHeader(parcel);
        LatLng position = null;
        String title = null;
        String snippet = null;
        IBinder iconBinder = null;
        float anchorU = 0.5f;
        float anchorV = 1.0f;
        boolean draggable = false;
        boolean visible = true;
        boolean flat = false;
        float rotation = 0.0f;
        float infoWindowAnchorU = 0.5f;
        float infoWindowAnchorV = 0.0f;
        float alpha = 1.0f;
        float zIndex = 0.0f;
        int displayLayer = 0;
        IBinder infoWindowViewBinder = null;
        int infoWindowLayer = 0;
        String contentDescription = null;
        float infoWindowAlpha = 0.0f;
        while (parcel.dataPosition() < end) {
            final int r = ParcelReader.readFieldHeader(parcel);
            switch (ParcelReader.getFieldId(r)) {
                default: {
                    ParcelReader.skipField(parcel, r);
                    continue;
                }
                case 2: {
                    position = ParcelReader.readParcelable(parcel, r, LatLng.CREATOR);
                    continue;
                }
                case 3: {
                    title = ParcelReader.readString(parcel, r);
                    continue;
                }
                case 4: {
                    snippet = ParcelReader.readString(parcel, r);
                    continue;
                }
                case 5: {
                    iconBinder = ParcelReader.readBinder(parcel, r);
                    continue;
                }
                case 6: {
                    anchorU = ParcelReader.readFloat(parcel, r);
                    continue;
                }
                case 7: {
                    anchorV = ParcelReader.readFloat(parcel, r);
                    continue;
                }
                case 8: {
                    draggable = ParcelReader.readBoolean(parcel, r);
                    continue;
                }
                case 9: {
                    visible = ParcelReader.readBoolean(parcel, r);
                    continue;
                }
                case 10: {
                    flat = ParcelReader.readBoolean(parcel, r);
                    continue;
                }
                case 11: {
                    rotation = ParcelReader.readFloat(parcel, r);
                    continue;
                }
                case 12: {
                    infoWindowAnchorU = ParcelReader.readFloat(parcel, r);
                    continue;
                }
                case 13: {
                    infoWindowAnchorV = ParcelReader.readFloat(parcel, r);
                    continue;
                }
                case 14: {
                    alpha = ParcelReader.readFloat(parcel, r);
                    continue;
                }
                case 15: {
                    zIndex = ParcelReader.readFloat(parcel, r);
                    continue;
                }
                case 17: {
                    displayLayer = ParcelReader.readInt(parcel, r);
                    continue;
                }
                case 18: {
                    infoWindowViewBinder = ParcelReader.readBinder(parcel, r);
                    continue;
                }
                case 19: {
                    infoWindowLayer = ParcelReader.readInt(parcel, r);
                    continue;
                }
                case 20: {
                    contentDescription = ParcelReader.readString(parcel, r);
                    continue;
                }
                case 21: {
                    infoWindowAlpha = ParcelReader.readFloat(parcel, r);
                    continue;
                }
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new MarkerOptions(position, title, snippet, iconBinder, anchorU, anchorV, draggable, visible, flat, rotation, infoWindowAnchorU, infoWindowAnchorV, alpha, zIndex, displayLayer, infoWindowViewBinder, infoWindowLayer, contentDescription, infoWindowAlpha);
    }

    @Override
    public final Object[] newArray(final int n) {
        return new MarkerOptions[n];
    }
}
