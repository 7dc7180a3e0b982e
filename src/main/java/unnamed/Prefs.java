/*
 * Maps the int keys 1, 5 and 7 to preference names in the gl_data_scan file and reads their values
 * as a string or a long. Any other key makes getPrefKey throw a NullPointerException before a
 * value is read.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Int-keyed access to the gl_data_scan preferences.
 */
public final class Prefs {

    public static String getPrefKey(int key) {
        String result = null;
        if (key == 1) {
            result = "location_required_until";
        } else if (key == 5) {
            result = "last_scan_settings";
        } else if (key == 7) {
            result = "scan_without_location";
        }
        if (result == null) {
            throw null;
        }
        return result;
    }

    public static final String getScanString(int key, Context context) {
        SharedPreferences preferences = context.getSharedPreferences("gl_data_scan", 0);
        return preferences.getString(getPrefKey(key), null);
    }

    public static final long getScanLong(int key, Context context) {
        SharedPreferences preferences = context.getSharedPreferences("gl_data_scan", 0);
        // The long is stored as a string. A missing key parses "0" and gives 0, and a stored value
        // that is not a number throws NumberFormatException.
        return Long.parseLong(preferences.getString(getPrefKey(key), "0"));
    }
}
