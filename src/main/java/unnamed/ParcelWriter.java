/*
 * Writes objects in the field format that ParcelReader reads, passing every call to
 * SafeParcelWriter. A write starts with beginObject, adds each field under a numeric id through
 * the write methods, and ends with endObject. endObject takes the offset that beginObject returned
 * and fills in the object's length. Fields must go between these two calls. The reader matches
 * fields on their ids, so an id must mean the same field on both sides.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.List;

/**
 * Writes objects as a list of fields by handing each write to SafeParcelWriter, so a reader can
 * skip fields it does not know. ParcelReader reads this format.
 */
public final class ParcelWriter {
    /**
     * Holds only static methods and is never instantiated.
     */
    private ParcelWriter() {
    }

    /** Returns the start offset of the object's fields, to be passed to endObject. */
    public static int beginObject(final Parcel parcel) {
        return SafeParcelWriter.beginObjectHeader(parcel);
    }

    public static void endObject(final Parcel parcel, final int start) {
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }

    /**
     * Primitive writes have no writeNull flag, so the field is always written.
     */
    public static void writeInt(final Parcel parcel, final int id, final int value) {
        SafeParcelWriter.writeInt(parcel, id, value);
    }

    public static void writeBoolean(final Parcel parcel, final int id, final boolean value) {
        SafeParcelWriter.writeBoolean(parcel, id, value);
    }

    public static void writeFloat(final Parcel parcel, final int id, final float value) {
        SafeParcelWriter.writeFloat(parcel, id, value);
    }

    /** A null value is written as an empty field, or left out when writeNull is false. */
    public static void writeFloatObject(final Parcel parcel, final int id, final Float value, final boolean writeNull) {
        SafeParcelWriter.writeFloatObject(parcel, id, value, writeNull);
    }

    public static void writeDouble(final Parcel parcel, final int id, final double value) {
        SafeParcelWriter.writeDouble(parcel, id, value);
    }

    /**
     * When value is null, writeNull picks between an empty field (true) and no field at all
     * (false). The reader reads an empty field as null.
     */
    public static void writeString(final Parcel parcel, final int id, final String value, final boolean writeNull) {
        SafeParcelWriter.writeString(parcel, id, value, writeNull);
    }

    public static void writeBinder(final Parcel parcel, final int id, final IBinder value, final boolean writeNull) {
        SafeParcelWriter.writeIBinder(parcel, id, value, writeNull);
    }

    /**
     * flags is handed on to the Parcelable's own write.
     */
    public static void writeParcelable(final Parcel parcel, final int id, final Parcelable value, final int flags, final boolean writeNull) {
        SafeParcelWriter.writeParcelable(parcel, id, value, flags, writeNull);
    }

    /**
     * The whole list goes into the one field under id.
     */
    public static <T extends Parcelable> void writeTypedList(final Parcel parcel, final int id, final List<T> value, final boolean writeNull) {
        SafeParcelWriter.writeTypedList(parcel, id, value, writeNull);
    }
}
