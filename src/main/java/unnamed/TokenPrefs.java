/*
 * Stores and reads the registration token under the key "token" in a private preferences file.
 */
package unnamed;

import android.content.Context;

/**
 * The token preferences: the token the backend gave at registration, sent with each request.
 */
public final class TokenPrefs {
    public static final String FILE = "GrouplinkPrefs";

    private TokenPrefs() {
    }

    /** The stored token, or "SampleGeneric" before the registration stores one. */
    public static String token(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString("token", "SampleGeneric");
    }

    public static void saveToken(Context context, String token) {
        // apply writes to disk in the background; a read right after this call still sees the new
        // value from memory.
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString("token", token).apply();
    }
}
