/*
 * Wraps a non-null style string and writes it into a parcel as field 2, between the object header
 * and its end marker; MapStyleOptionsCreator is the CREATOR.
 */
package map.options;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import common.Checks;

import unnamed.ParcelWriter;

public final class MapStyleOptions extends AbstractSafeParcelable {
    private static final String TAG;
    public static final Parcelable.Creator<MapStyleOptions> CREATOR;
    private final String json;

    static {
        TAG = MapStyleOptions.class.getSimpleName();
        CREATOR = new MapStyleOptionsCreator();
    }

    /**
     * Null is rejected at construction and the field is final, so writeToParcel always has a
     * string to write.
     */
    public MapStyleOptions(final String json) {
        Checks.checkNotNull(json, "json must not be null");
        this.json = json;
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int n) {
        final String json = this.json;
        final int start = ParcelWriter.beginObject(parcel);
        ParcelWriter.writeString(parcel, 2, json, false);
        ParcelWriter.endObject(parcel, start);
    }
}
