/*
 * Keeps the decoder settings in one private preferences file, turning each int setting into its
 * string key through getPrefKey. Booleans are stored as booleans, while the flags are read back as
 * a decimal string and tested bit by bit in isFlagSet.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Int-keyed decoder settings (gl_data_decoders). Setting 2 tells whether signals are pending;
 * setting 3 holds the decoder flags, one bit per flag (bit 0 stops scanning).
 */
public final class DecoderPrefs {
    /** Flags 1, 4 and 6: smart retail with micro-interaction, white label, overflow. */
    public static final int DEFAULT_DECODER_FLAGS = (1 << 1) | (1 << 4) | (1 << 6);

    /**
     * Keys other than 2 and 3 reach throw null, which raises a NullPointerException.
     */
    public static String getPrefKey(int key) {
        String result = null;
        if (key == 2) {
            result = "signals_pending";
        } else if (key == 3) {
            result = "decoder_flags";
        }
        if (result == null) {
            throw null;
        }
        return result;
    }

    public static final boolean getBoolSetting(int key, Context context, boolean defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences("gl_data_decoders", 0);
        return preferences.getBoolean(getPrefKey(key), defaultValue);
    }

    public static final void setBoolSetting(int key, Context context, boolean value) {
        context.getSharedPreferences("gl_data_decoders", 0).edit().putBoolean(getPrefKey(key), value).apply();
    }

    public static final int getIntSetting(int key, Context context) {
        SharedPreferences preferences = context.getSharedPreferences("gl_data_decoders", 0);
        // A missing entry yields the default 82 (2 + 16 + 64); a stored string that is not a
        // decimal int makes parseInt throw.
        return Integer.parseInt(preferences.getString(getPrefKey(key), Integer.toString(DEFAULT_DECODER_FLAGS)));
    }

    public static final boolean isFlagSet(int flag, Context context) {
        // With the default 82, flag 4 gives 82 & 16 = 16, so true, and flag 0 gives 82 & 1 = 0, so
        // false.
        return (getIntSetting(3, context) & (1 << flag)) != 0;
    }
}
