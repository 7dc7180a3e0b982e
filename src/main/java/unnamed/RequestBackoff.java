/*
 * Decides whether a new request may be sent yet under the failure backoff.
 */
package unnamed;

import android.content.Context;

/**
 * Request backoff check over the state AppContainer.updateRequestState keeps: after a failure the
 * next request waits fib(CURRENT_FIBONACCI) seconds from LAST_TRY_REQUEST on the offset clock.
 */
public final class RequestBackoff {

    public static boolean shouldSendRequest(Context context) {
        int step = SettingKey.CURRENT_FIBONACCI.pref.readInt(context);
        // Step 0 skips the wait and the clock read entirely.
        if (step == 0) {
            return true;
        }
        long lastTry = SettingKey.LAST_TRY_REQUEST.pref.readLong(context);
        // a ends as fib(step): step 1 waits 1 s, step 3 waits 2 s and step 5 waits 5 s after
        // LAST_TRY_REQUEST.
        long a = 0, b = 1;
        for (int i = 0; i < step; i++) {
            long next = a + b;
            a = b;
            b = next;
        }
        return ClockUtils.currentOffsetTimeMillis(context) - lastTry >= a * 1000L;
    }
}
