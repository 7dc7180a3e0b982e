/*
 * Reads and writes one named value in the shared preferences file opened with a null name, storing
 * ints and longs as decimal strings. Writes use apply, so they are queued asynchronously.
 */
package unnamed;

import android.content.Context;

public final class PrefValue {

    public final String key;

    public PrefValue(String pKey) {
        key = pKey;
    }

    public final String readString(Context c) {
        // An absent key yields the literal "unknown token" rather than null.
        return sanitize(c.getSharedPreferences((String) null, Context.MODE_PRIVATE).getString(key, "unknown token"));
    }

    public final String sanitize(String s) {
        // Passes the value through unchanged
        return s == null ? null : s;
    }

    public final void writeString(Context c, String value) {
        c.getSharedPreferences((String) null, Context.MODE_PRIVATE).edit().putString(key, sanitize(value)).apply();
    }

    public final int readInt(Context c) {
        // The stored string must be a decimal int; an absent key gives 0, and a non-numeric or
        // out-of-range value throws NumberFormatException.
        return Integer.parseInt(c.getSharedPreferences((String) null, Context.MODE_PRIVATE).getString(key, "0"));
    }

    public final void writeInt(Context c, int value) {
        c.getSharedPreferences((String) null, Context.MODE_PRIVATE).edit().putString(key, sanitize(Long.toString(value))).apply();
    }

    public final long readLong(Context c) {
        return Long.parseLong(c.getSharedPreferences((String) null, Context.MODE_PRIVATE).getString(key, "0"));
    }

    public final void writeLong(Context c, long value) {
        c.getSharedPreferences((String) null, Context.MODE_PRIVATE).edit().putString(key, sanitize(Long.toString(value))).apply();
    }
}
