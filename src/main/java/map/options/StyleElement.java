package map.options;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import unnamed.ParcelReader;
import unnamed.ParcelWriter;

/**
 * The stroke style of a span. It carries no field of its own; its creator skips any field it
 * finds.
 */
public final class StyleElement extends AbstractSafeParcelable {
    public static final Parcelable.Creator<StyleElement> CREATOR = new Parcelable.Creator<StyleElement>() {
        @Override
        public StyleElement createFromParcel(final Parcel parcel) {
            final int end = ParcelReader.readObjectHeader(parcel);
            while (parcel.dataPosition() < end) {
                ParcelReader.skipField(parcel, ParcelReader.readFieldHeader(parcel));
            }
            ParcelReader.ensureAtEnd(parcel, end);
            return new StyleElement();
        }

        @Override
        public StyleElement[] newArray(final int n) {
            return new StyleElement[n];
        }
    };

    @Override
    public void writeToParcel(final Parcel parcel, final int n) {
        ParcelWriter.endObject(parcel, ParcelWriter.beginObject(parcel));
    }
}
