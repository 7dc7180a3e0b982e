/*
 * Checks the RequestBackoff bookkeeping in AppContainer and the offset clock in ClockUtils, both
 * driven by the stored OFF_SET_TIMESTAMP. Each failed request steps CURRENT_FIBONACCI and stamps
 * LAST_TRY_REQUEST on the shifted clock, a success clears both, and expiry is judged against the
 * shifted time.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The request backoff and the offset clock it stamps. */
@RunWith(RobolectricTestRunner.class)
public class AppContainerTest {
    private Context ctx;

    @Before
    public void setUp() throws InterruptedException {
        ctx = RuntimeEnvironment.getApplication();
        TestFlags.resetSdk();
    }

    @Test
    public void backoffCountsNineToFifteenOnTheOffsetClockAndSuccessResets() {
        SettingKey.OFF_SET_TIMESTAMP.pref.writeLong(ctx, 3_600_000L);
        AppContainer container = AppContainer.getInstance(ctx);
        // One hour ahead, matching the stored offset; the stamp must fall between this and the
        // same sum taken after the loop.
        long before = System.currentTimeMillis() + 3_600_000L;

        // The step starts at 9 after the first failure and stops at 15, so the eighth failure
        // leaves 15.
        int[] expected = {9, 10, 11, 12, 13, 14, 15, 15};
        for (int step : expected) {
            container.updateRequestState(true);
            assertEquals(step, SettingKey.CURRENT_FIBONACCI.pref.readInt(ctx));
        }
        long lastTry = SettingKey.LAST_TRY_REQUEST.pref.readLong(ctx);
        assertTrue(lastTry >= before && lastTry <= System.currentTimeMillis() + 3_600_000L);
        // fib(15) s = 610 s have not passed since the last try.
        assertFalse(RequestBackoff.shouldSendRequest(ctx));

        container.updateRequestState(false);
        assertEquals(0, SettingKey.CURRENT_FIBONACCI.pref.readInt(ctx));
        assertEquals(0L, SettingKey.LAST_TRY_REQUEST.pref.readLong(ctx));
        assertTrue(RequestBackoff.shouldSendRequest(ctx));
    }

    @Test
    public void storedOffsetShiftsTheClockAndExpiry() {
        long foundAt = System.currentTimeMillis() - 500_000L;
        assertFalse(ClockUtils.isExpired(foundAt, ClockUtils.currentOffsetTimeMillis(ctx), 600_000L));

        SettingKey.OFF_SET_TIMESTAMP.pref.writeLong(ctx, 200_000L);
        long shift = ClockUtils.currentOffsetTimeMillis(ctx) - System.currentTimeMillis();
        // The lower bound allows up to a second to pass between the two clock reads.
        assertTrue(shift > 199_000L && shift <= 200_000L);
        // foundAt is 500 s old on the plain clock but 700 s old on a clock 200 s ahead, which is
        // past the 600 s limit.
        assertTrue(ClockUtils.isExpired(foundAt, ClockUtils.now(ctx), 600_000L));

        SettingKey.OFF_SET_TIMESTAMP.pref.writeLong(ctx, -200_000L);
        long back = ClockUtils.currentOffsetTimeMillis(ctx) - System.currentTimeMillis();
        assertTrue(back > -201_000L && back <= -200_000L);
    }
}
