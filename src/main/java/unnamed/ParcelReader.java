/*
 * Reads objects written by ParcelWriter back one field at a time, passing every call to
 * SafeParcelReader. The caller first gets the end position from readObjectHeader, then loops while
 * the parcel is before that position. In each pass, readFieldHeader gives a header and getFieldId
 * picks the field; the matching read method consumes a known id, and skipField passes over an
 * unknown one. ensureAtEnd closes the loop by checking that the parcel stopped exactly at the end
 * position.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

/**
 * Reads the field format ParcelWriter writes by handing each read to SafeParcelReader. Each read
 * takes the header returned by readFieldHeader and leaves the parcel at the end of that field. An
 * empty field reads as null.
 */
public final class ParcelReader {
    /**
     * Holds only static methods and is never instantiated.
     */
    private ParcelReader() {
    }

    /** Reads an object header and returns the position where the object's fields end. */
    public static int readObjectHeader(final Parcel parcel) {
        return SafeParcelReader.validateObjectHeader(parcel);
    }

    /**
     * The returned int carries both the field's id and its size, so the same value must be passed
     * to the read or skip call for that field.
     */
    public static int readFieldHeader(final Parcel parcel) {
        return SafeParcelReader.readHeader(parcel);
    }

    public static int getFieldId(final int header) {
        return SafeParcelReader.getFieldId(header);
    }

    /**
     * Moves past the whole field the header describes, so an id this reader does not know does not
     * stop the rest of the object from being read.
     */
    public static void skipField(final Parcel parcel, final int header) {
        SafeParcelReader.skipUnknownField(parcel, header);
    }

    /**
     * Called after the field loop, with the position readObjectHeader returned.
     */
    public static void ensureAtEnd(final Parcel parcel, final int end) {
        SafeParcelReader.ensureAtEnd(parcel, end);
    }

    public static int readInt(final Parcel parcel, final int header) {
        return SafeParcelReader.readInt(parcel, header);
    }

    public static boolean readBoolean(final Parcel parcel, final int header) {
        return SafeParcelReader.readBoolean(parcel, header);
    }

    public static float readFloat(final Parcel parcel, final int header) {
        return SafeParcelReader.readFloat(parcel, header);
    }

    /**
     * Unlike readFloat, this gives null for an empty field.
     */
    public static Float readFloatObject(final Parcel parcel, final int header) {
        return SafeParcelReader.readFloatObject(parcel, header);
    }

    public static double readDouble(final Parcel parcel, final int header) {
        return SafeParcelReader.readDouble(parcel, header);
    }

    public static String readString(final Parcel parcel, final int header) {
        return SafeParcelReader.createString(parcel, header);
    }

    public static IBinder readBinder(final Parcel parcel, final int header) {
        return SafeParcelReader.readIBinder(parcel, header);
    }

    public static byte[] readByteArray(final Parcel parcel, final int header) {
        return SafeParcelReader.createByteArray(parcel, header);
    }

    public static <T extends Parcelable> T readParcelable(final Parcel parcel, final int header, final Parcelable.Creator<T> creator) {
        return SafeParcelReader.createParcelable(parcel, header, creator);
    }

    public static <T> ArrayList<T> readTypedList(final Parcel parcel, final int header, final Parcelable.Creator<T> creator) {
        return SafeParcelReader.createTypedList(parcel, header, creator);
    }
}
