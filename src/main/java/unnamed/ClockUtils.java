/*
 * Static time helpers; now is simply currentOffsetTimeMillis under another name.
 */
package unnamed;

import android.content.Context;

/**
 * The SDK's clock: the device time shifted by the server offset that DeviceInfo.syncTimeOffset
 * stores under SettingKey.OFF_SET_TIMESTAMP.
 */
public final class ClockUtils {
    private ClockUtils() {
    }

    public static long currentOffsetTimeMillis(Context context) {
        // Device time plus the stored offset: a device clock of 1000 with an offset of -200 gives
        // 800.
        return System.currentTimeMillis() + SettingKey.OFF_SET_TIMESTAMP.pref.readLong(context);
    }

    public static long now(Context context) {
        return currentOffsetTimeMillis(context);
    }

    /** True once {@code duration} ms or more have passed from {@code start} to {@code now}. */
    public static boolean isExpired(long start, long now, long duration) {
        // For start 1000 and now 1500, a duration of 500 counts as expired, but 501 does not.
        return now - start >= duration;
    }
}
