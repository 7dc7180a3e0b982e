package unnamed;

import android.content.Context;

/**
 * Typed reads and writes of one preference value; each call is given the Context whose preferences
 * hold the value.
 */
public interface PrefsStore {
    long readLong(Context context);

    void writeInt(Context context, int value);

    void writeLong(Context context, long value);

    void writeString(Context context, String value);

    String readString(Context context);
}
