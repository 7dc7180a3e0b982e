/*
 * Reads and writes build settings in the private shared preferences file "gl_data_store_build".
 * getPrefKey maps integer key 1 to "apikey" and key 2 to "legacyMode".
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public final class BuildDataStore {
    public static String getPrefKey(int key) {
        if (key == 1) {
            return "apikey";
        } else if (key == 2) {
            return "legacyMode";
        }

        // Any other key throws a NullPointerException, so a read or write with an unknown key
        // fails before preferences are touched.
        throw null;
    }
    public static final String getString(int key, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("gl_data_store_build", 0);
        String str = getPrefKey(key);

        String r = "unknown token";
        // Falls back to "unknown token" when nothing has been stored under the key.
        return sharedPreferences.getString(str, r );
    }

    public static final void putString(int key, Context context, String value) {
        String str = keepValue(key, value);
        context.getSharedPreferences("gl_data_store_build", 0).edit().putString(getPrefKey(key), str).apply();
    }

    public static final String keepValue(int key, String value)
            { return (value == null) ? null : value; }

    public static final void putBoolean(int key, Context context, boolean bl) {
        context.getSharedPreferences("gl_data_store_build", 0).edit().putBoolean(getPrefKey(key), bl).apply();
    }

}
