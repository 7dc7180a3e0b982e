/*
 * Gives each of these settings a PrefValue built from its key string; callers such as
 * RequestBackoff read and write the setting through it.
 */
package unnamed;

/**
 * Request backoff, notification icon and server clock offset settings, each held in a PrefValue.
 */
public enum SettingKey {
    LAST_TRY_REQUEST("last_try_request"),
    CURRENT_FIBONACCI("current_fibonacci"),
    NOTIFICATION_RES_ID("notification_res_id"),
    OFF_SET_TIMESTAMP("off_set_timestamp");

    public final PrefValue pref;

    SettingKey(String key) {
        this.pref = new PrefValue(key);
    }
}
