/*
 * Static checks of Build.VERSION.SDK_INT against API 29 and API 31. isAndroid12OrLater and
 * isBeforeAndroid12 are exact opposites for every API level.
 */
package unnamed;

import android.os.Build;

public final class SdkVersionChecks {
    public static boolean isAndroid10OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean isAndroid12OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    public static boolean isBeforeAndroid12() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S;
    }
}
