/*
 * Keeps request timestamps and an advertising-id status as strings in the private
 * "gl_data_store_requests" preferences file, mapping small integer keys to preference names.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public final class RequestStore {

    /**
     * An absent key reads as 0; a stored string that is not a number throws NumberFormatException.
     */
    public static final long getStoredTimestamp(int key, Context context) {
        SharedPreferences customPreference = context.getSharedPreferences("gl_data_store_requests", 0);
        return Long.parseLong(customPreference.getString(getPrefKey(key), "0"));
    }

    /**
     * Reads the adv_id_status entry directly and defaults to 6 when it is unset.
     */
    public static int getAdvIdStatus(Context context) {
        SharedPreferences customPreference = context.getSharedPreferences("gl_data_store_requests", 0);
        String result = "6";
        return Integer.parseInt(customPreference.getString("adv_id_status", result));
    }

    /**
     * Accepts keys 1 to 4 only; any other key throws a NullPointerException through throw null.
     */
    public static String getPrefKey(int key) {
        String result = null;
        if (key == 1) {
            result = "last_smart_retail";
        } else if (key == 2) {
            result = "last_time_bus_sent";
        } else if (key == 3) {
            result = "adv_id_status";
        } else if (key == 4) {
            result = "old_time_bus_sent";
        }
        if (result == null) {
            throw null;
        }
        return result;
    }

    public static final void setStoredInt(int key, Context context, int value) {
        // The int is widened and stored as its decimal string. apply writes in the background, so
        // a read right after sees the new value in memory before it reaches disk.
        context.getSharedPreferences("gl_data_store_requests", 0).edit().putString(getPrefKey(key), keepValue(key, Long.toString((long) value))).apply();
    }

    public static final void setStoredLong(int key, Context context, long value) {
        context.getSharedPreferences("gl_data_store_requests", 0).edit().putString(getPrefKey(key), keepValue(key, Long.toString(value))).apply();
    }

    public static final String keepValue(int key, String value) {
        return value == null ? null : value;
    }
}
