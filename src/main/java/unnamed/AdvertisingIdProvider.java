/*
 * Returns one random UUID per install, generated on the first call and read back from private
 * preferences afterward.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A stable per-install advertising id: made once, then kept in the SDK's preferences.
 */
public final class AdvertisingIdProvider implements AdvIdSource {
    public static final String PREFS = "gl_adv_id";
    public static final String KEY = "advertising_id";
    public final Context context;

    public AdvertisingIdProvider(Context context) {
        this.context = context;
    }

    @Override
    public synchronized String getAdvertisingId() throws Exception {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY, id).apply();
        }
        return id;
    }
}
