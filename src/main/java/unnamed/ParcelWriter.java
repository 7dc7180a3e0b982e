package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Writes objects as a list of fields. Each field starts with an int header: the field id in the
 * low 16 bits and the payload size in bytes in the high 16 bits, or LONG_SIZE there with the size
 * in the next int. An object is a field with id OBJECT_ID whose payload is its fields, so a reader
 * can skip fields it does not know. ParcelReader reads this format.
 */
public final class ParcelWriter {
    static final int OBJECT_ID = 0x4D4F;
    static final int LONG_SIZE = 0xFFFF;

    private ParcelWriter() {
    }

    /** Returns the start offset of the object's fields, to be passed to endObject. */
    public static int beginObject(final Parcel parcel) {
        return beginField(parcel, OBJECT_ID);
    }

    public static void endObject(final Parcel parcel, final int start) {
        endField(parcel, start);
    }

    public static void writeInt(final Parcel parcel, final int id, final int value) {
        writeHeader(parcel, id, 4);
        parcel.writeInt(value);
    }

    public static void writeBoolean(final Parcel parcel, final int id, final boolean value) {
        writeHeader(parcel, id, 4);
        parcel.writeInt(value ? 1 : 0);
    }

    public static void writeFloat(final Parcel parcel, final int id, final float value) {
        writeHeader(parcel, id, 4);
        parcel.writeFloat(value);
    }

    public static void writeFloatObject(final Parcel parcel, final int id, final Float value, final boolean writeNull) {
        if (value == null) {
            writeNull(parcel, id, writeNull);
            return;
        }
        writeFloat(parcel, id, value);
    }

    public static void writeDouble(final Parcel parcel, final int id, final double value) {
        writeHeader(parcel, id, 8);
        parcel.writeDouble(value);
    }

    public static void writeString(final Parcel parcel, final int id, final String value, final boolean writeNull) {
        if (value == null) {
            writeNull(parcel, id, writeNull);
            return;
        }
        final int start = beginField(parcel, id);
        parcel.writeString(value);
        endField(parcel, start);
    }

    public static void writeBinder(final Parcel parcel, final int id, final IBinder value, final boolean writeNull) {
        if (value == null) {
            writeNull(parcel, id, writeNull);
            return;
        }
        final int start = beginField(parcel, id);
        parcel.writeStrongBinder(value);
        endField(parcel, start);
    }

    public static void writeParcelable(final Parcel parcel, final int id, final Parcelable value, final int flags, final boolean writeNull) {
        if (value == null) {
            writeNull(parcel, id, writeNull);
            return;
        }
        final int start = beginField(parcel, id);
        value.writeToParcel(parcel, flags);
        endField(parcel, start);
    }

    public static <T extends Parcelable> void writeTypedList(final Parcel parcel, final int id, final List<T> value, final boolean writeNull) {
        if (value == null) {
            writeNull(parcel, id, writeNull);
            return;
        }
        final int start = beginField(parcel, id);
        parcel.writeTypedList(value);
        endField(parcel, start);
    }

    /** A null value is written as an empty field, or left out when writeNull is false. */
    private static void writeNull(final Parcel parcel, final int id, final boolean writeNull) {
        if (writeNull) {
            writeHeader(parcel, id, 0);
        }
    }

    private static void writeHeader(final Parcel parcel, final int id, final int size) {
        parcel.writeInt(size << 16 | id);
    }

    /** Writes a long-form header with a size placeholder and returns where the payload starts. */
    private static int beginField(final Parcel parcel, final int id) {
        writeHeader(parcel, id, LONG_SIZE);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    private static void endField(final Parcel parcel, final int start) {
        final int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }
}
