package map.options;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import unnamed.ParcelReader;
import unnamed.ParcelWriter;

/**
 * One item of a stroke pattern: a type (Dash 0, Gap 2) and a length, written as fields 2 and 3.
 */
public class PatternItem extends AbstractSafeParcelable {
    public static final Parcelable.Creator<PatternItem> CREATOR = new Parcelable.Creator<PatternItem>() {
        @Override
        public PatternItem createFromParcel(final Parcel parcel) {
            final int end = ParcelReader.readObjectHeader(parcel);
            int type = 0;
            Float length = null;
            while (parcel.dataPosition() < end) {
                final int r = ParcelReader.readFieldHeader(parcel);
                final int j = ParcelReader.getFieldId(r);
                if (j == 2) {
                    type = ParcelReader.readInt(parcel, r);
                } else if (j == 3) {
                    length = ParcelReader.readFloatObject(parcel, r);
                } else {
                    ParcelReader.skipField(parcel, r);
                }
            }
            ParcelReader.ensureAtEnd(parcel, end);
            return new PatternItem(type, length);
        }

        @Override
        public PatternItem[] newArray(final int n) {
            return new PatternItem[n];
        }
    };
    final int type;
    final Float length;

    public PatternItem(final int type, final Float length) {
        this.type = type;
        this.length = length;
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int n) {
        final int start = ParcelWriter.beginObject(parcel);
        ParcelWriter.writeInt(parcel, 2, this.type);
        ParcelWriter.writeFloatObject(parcel, 3, this.length, false);
        ParcelWriter.endObject(parcel, start);
    }
}
