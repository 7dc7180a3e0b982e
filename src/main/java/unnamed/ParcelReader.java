package unnamed;

import android.os.BadParcelableException;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Reads the field format ParcelWriter writes. Each read takes the header returned by
 * readFieldHeader and leaves the parcel at the end of that field. An empty field reads as null.
 */
public final class ParcelReader {
    private ParcelReader() {
    }

    /** Reads an object header and returns the position where the object's fields end. */
    public static int readObjectHeader(final Parcel parcel) {
        final int header = readFieldHeader(parcel);
        if (getFieldId(header) != ParcelWriter.OBJECT_ID) {
            throw new BadParcelableException("Expected object header, got 0x" + Integer.toHexString(header));
        }
        final int size = readSize(parcel, header);
        final int start = parcel.dataPosition();
        final int end = start + size;
        if (size < 0 || end > parcel.dataSize()) {
            throw new BadParcelableException("Object size " + size + " at " + start + " exceeds parcel size " + parcel.dataSize());
        }
        return end;
    }

    public static int readFieldHeader(final Parcel parcel) {
        return parcel.readInt();
    }

    public static int getFieldId(final int header) {
        return header & 0xFFFF;
    }

    public static void skipField(final Parcel parcel, final int header) {
        final int size = readSize(parcel, header);
        parcel.setDataPosition(parcel.dataPosition() + size);
    }

    public static void ensureAtEnd(final Parcel parcel, final int end) {
        if (parcel.dataPosition() != end) {
            throw new BadParcelableException("Overread object: at " + parcel.dataPosition() + ", end " + end);
        }
    }

    public static int readInt(final Parcel parcel, final int header) {
        readFixedSize(parcel, header, 4);
        return parcel.readInt();
    }

    public static boolean readBoolean(final Parcel parcel, final int header) {
        readFixedSize(parcel, header, 4);
        return parcel.readInt() != 0;
    }

    public static float readFloat(final Parcel parcel, final int header) {
        readFixedSize(parcel, header, 4);
        return parcel.readFloat();
    }

    public static Float readFloatObject(final Parcel parcel, final int header) {
        final int size = readSize(parcel, header);
        if (size == 0) {
            return null;
        }
        checkSize(header, size, 4);
        return parcel.readFloat();
    }

    public static double readDouble(final Parcel parcel, final int header) {
        readFixedSize(parcel, header, 8);
        return parcel.readDouble();
    }

    public static String readString(final Parcel parcel, final int header) {
        final int size = readSize(parcel, header);
        if (size == 0) {
            return null;
        }
        final int start = parcel.dataPosition();
        final String value = parcel.readString();
        parcel.setDataPosition(start + size);
        return value;
    }

    public static IBinder readBinder(final Parcel parcel, final int header) {
        final int size = readSize(parcel, header);
        if (size == 0) {
            return null;
        }
        final int start = parcel.dataPosition();
        final IBinder value = parcel.readStrongBinder();
        parcel.setDataPosition(start + size);
        return value;
    }

    public static byte[] readByteArray(final Parcel parcel, final int header) {
        final int size = readSize(parcel, header);
        if (size == 0) {
            return null;
        }
        final int start = parcel.dataPosition();
        final byte[] value = parcel.createByteArray();
        parcel.setDataPosition(start + size);
        return value;
    }

    public static <T extends Parcelable> T readParcelable(final Parcel parcel, final int header, final Parcelable.Creator<T> creator) {
        final int size = readSize(parcel, header);
        if (size == 0) {
            return null;
        }
        final int start = parcel.dataPosition();
        final T value = creator.createFromParcel(parcel);
        parcel.setDataPosition(start + size);
        return value;
    }

    public static <T> ArrayList<T> readTypedList(final Parcel parcel, final int header, final Parcelable.Creator<T> creator) {
        final int size = readSize(parcel, header);
        if (size == 0) {
            return null;
        }
        final int start = parcel.dataPosition();
        final ArrayList<T> value = parcel.createTypedArrayList(creator);
        parcel.setDataPosition(start + size);
        return value;
    }

    private static int readSize(final Parcel parcel, final int header) {
        final int size = header >>> 16;
        return size == ParcelWriter.LONG_SIZE ? parcel.readInt() : size;
    }

    private static void readFixedSize(final Parcel parcel, final int header, final int expected) {
        checkSize(header, readSize(parcel, header), expected);
    }

    private static void checkSize(final int header, final int size, final int expected) {
        if (size != expected) {
            throw new BadParcelableException("Field " + getFieldId(header) + " has size " + size + ", expected " + expected);
        }
    }
}
