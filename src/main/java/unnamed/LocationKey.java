/*
 * Enumerates the location-related preference keys, each carrying its stored name and a
 * PrefsAccessor that reads and writes that name in the shared "gl_data_location" preferences file.
 * The last known location is saved as a JSON string by saveLastLocation and rebuilt by
 * getLastLocation, which takes the fix time from a separate key. The static lastTimeReceived
 * caches the SP timestamp: getLastTimeReceived fills it lazily, and LastTimeSaver writes it back.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.KITKAT)
public enum LocationKey
{
    LAST_LOCATION("lastLocation"),
    LAST_WIFI("lastWifi"),
    LAST_TIME_LOCATION_RECEIVED("lastTimeLocationReceived"),
    LAST_TIME_LOCATION_RECEIVED_SP("lastTimeLocationReceivedSP"),
    LAST_PERMISSION_LOCATION("lastPermissionLocation"),
    LAST_WIFI_BSSID("last_wifi_bssid"),
    IS_GPS_ON("IS_GPS_ON");

    public static final String TAG = LocationKey.class.getSimpleName();
    public static boolean enabled;
    public final String prefKey;
    // Cached value of LAST_TIME_LOCATION_RECEIVED_SP; -1 until it has been read
    public static long lastTimeReceived;
    /**
     * Each constant gets its own accessor bound to itself, so LAST_WIFI.prefs.readString(ctx)
     * touches only the "lastWifi" entry.
     */
    public PrefsAccessor prefs;

    static {
        enabled = true;
        lastTimeReceived = -1L;
    }

    private LocationKey(final String prefKey) {
        // Building the accessor before prefKey is assigned does no harm, because PrefsAccessor
        // reads key.prefKey only when one of its methods runs.
        this.prefs = new PrefsAccessor(this);
        this.prefKey = prefKey;
    }

    /**
     * The key argument is ignored: every constant shares one private (mode 0) file, and entries
     * are kept apart only by prefKey.
     */
    public static SharedPreferences getPrefs(final LocationKey locationKey, final Context context) {
        return context.getSharedPreferences("gl_data_location", 0);
    }

    public final PrefsStore getStore() {
        return this.prefs;
    }

    public static long getLastTimeReceived(final Context context) {
        // -1 means not yet loaded; a missing entry reads as 0 through readLong, so later calls
        // return the cache without touching preferences.
        if (LocationKey.lastTimeReceived == -1L) {
            LocationKey.lastTimeReceived = LocationKey.LAST_TIME_LOCATION_RECEIVED_SP.prefs.readLong(context);
        }
        return LocationKey.lastTimeReceived;
    }

    public final void saveLastLocation(final Context context, final LastLocation location) {
        if (location == null) {
            AppLog.Logger2.error(LocationKey.TAG, "LOCATION ERROR shared preferences 1");
            return;
        }
        String string;
        try {
            string = BatchPayloadBuilder.locationToJson(location, context).toString();
        }
        catch (Exception ex) {
            AppLog.Logger2.error(LocationKey.TAG, "LOCATION ERROR shared preferences 2");
            AppLog.Logger2.exception(LocationKey.TAG, ex);
            return;
        }
        if (string.equalsIgnoreCase("")) {
            AppLog.Logger2.error(LocationKey.TAG, "LOCATION ERROR shared preferences 3");
            return;
        }
        // The previous value is read only for this debug line, before writeString below replaces
        // it.
        AppLog.Logger2.debug(LocationKey.TAG, "LAST LOCATION OLD - " + this.prefs.readString(context));
        AppLog.Logger2.debug(LocationKey.TAG, "LAST LOCATION NEW - " + string);
        this.prefs.writeString(context, string);
    }

    public final LastLocation getLastLocation(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences("gl_data_location", 0);
        String string = "";
        // Defaulting to "" makes an absent entry and a stored empty string both reach the null
        // return below.
        final String s = string = prefs.getString(this.prefKey, string);
        if (!s.equalsIgnoreCase("")) {
            string = s;
        }
        else {
            string = null;
        }
        if (string == null) {
            return null;
        }
        try {
            final JSONObject json = new JSONObject(string);
            final LastLocation location = new LastLocation("Last location");
            // Values are fetched with getString and parsed, matching how they were serialized; a
            // missing field throws JSONException, and the method then returns null.
            location.latitude = Double.parseDouble(json.getString("lat"));
            location.longitude = Double.parseDouble(json.getString("lon"));
            location.accuracy = Float.parseFloat(json.getString("acc"));
            location.altitude = Float.parseFloat(json.getString("alt"));
            location.speed = Float.parseFloat(json.getString("spd"));
            location.bearing = Float.parseFloat(json.getString("dir"));
            // The fix time comes from the separate LAST_TIME_LOCATION_RECEIVED entry, not from the
            // JSON, and reads as 0 when that entry is absent.
            location.time = LAST_TIME_LOCATION_RECEIVED.prefs.readLong(context);
            return location;
        }
        catch (JSONException ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
