/*
 * Names each SDK preference and gives typed reads and writes through the PrefValue built from its
 * key. Booleans are stored as the strings "true" and "false" through readString and writeString.
 */
package unnamed;

import android.content.Context;

/**
 * Preference keys of the SDK, each held in a PrefValue.
 */
public enum PrefKey {
    CUSTOM_ADV_PROPERTIES("custom_adv_properties"),
    TX_OFFSET("tx_offset"),
    RX_OFFSET("rx_offset"),
    TX_OFFSET_OUTOFPOCKET("tx_offset_outofpocket"),
    RX_OFFSET_OUTOFPOCKET("rx_offset_outofpocket"),
    TX_POCKET("tx_pocket"),
    RX_POCKET("rx_pocket"),
    USER_ID("user_id"),
    SHOULD_ADV("should_adv");

    public final PrefValue pref;

    PrefKey(String key) {
        this.pref = new PrefValue(key);
    }

    public boolean readBoolean(Context context) {
        // Boolean.parseBoolean gives false for null and for any text other than "true" (in any
        // case), so an unset key reads as false.
        return Boolean.parseBoolean(pref.readString(context));
    }

    public void saveBoolean(Context context, boolean value) {
        pref.writeString(context, Boolean.toString(value));
    }

    public int readInt(Context context) {
        return pref.readInt(context);
    }

    public void saveInt(Context context, int value) {
        pref.writeInt(context, value);
    }

    public long readLong(Context context) {
        return pref.readLong(context);
    }
}
