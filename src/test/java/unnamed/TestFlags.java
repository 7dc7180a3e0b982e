/*
 * Helpers shared by the Robolectric tests: writing the decoder flags, waiting for the SDK's
 * background executors and the main looper, and dropping the SDK singletons between tests. idle
 * interleaves virtual main-looper time with real waits on the executors, because the work hops
 * between the two. resetSdk relies on awaitSdkIdle having finished before it clears the static
 * instances.
 */
package unnamed;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test helpers: the decoder flags, waiting for the SDK's work, and resetting its singletons. */
public final class TestFlags {
    /** Writes the decoder flags, int setting 3 of DecoderPrefs. */
    static void set(Context context, int bits) {
        // The bits are stored as a decimal string, for example 18 as "18"; commit writes at once
        // so the next scan tick reads the new value.
        context.getSharedPreferences("gl_data_decoders", 0).edit()
                .putString(DecoderPrefs.getPrefKey(3), Integer.toString(bits)).commit();
    }

    /**
     * Runs the main looper, moving its clock on 100 ms a round, and waits for the SDK's background
     * work, until done holds (at most 200 rounds).
     */
    public static void idle(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 100 ms virtual time plus at least 50 ms of real sleep each, so a
        // condition that never holds fails after ten seconds or more of real time.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            awaitSdkIdle();
            // A second idle runs whatever the background work posted back to the main looper.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        // Reached only after all rounds; a condition that still fails makes the test fail here.
        assertTrue(done.getAsBoolean());
    }

    /**
     * Waits for the SDK's background work that a scan tick starts (decoding, uploads, the clock
     * sync, then the registration on the shared executor), so that none of it outlives the test.
     */
    public static void awaitSdkIdle() throws InterruptedException {
        // Two rounds, because work on one executor can queue more work on another that was already
        // checked.
        for (int round = 0; round < 2; round++) {
            for (java.util.concurrent.Executor single : new java.util.concurrent.Executor[]{ExecutorPool.scanExecutor,
                    ExecutorPool.secondaryExecutor, ExecutorPool.primaryExecutor}) {
                java.util.concurrent.CountDownLatch idle = new java.util.concurrent.CountDownLatch(1);
                // The latch opens only once the countdown task, queued behind the earlier work,
                // has run on that executor.
                single.execute(idle::countDown);
                idle.await();
            }
            // The shared pool is polled for active threads for at most 400 × 50 ms, or 20 s, per
            // round.
            java.util.concurrent.ThreadPoolExecutor shared = (java.util.concurrent.ThreadPoolExecutor) ExecutorPool.executor;
            for (int i = 0; i < 400 && shared.getActiveCount() > 0; i++) {
                Thread.sleep(50);
            }
        }
    }

    /**
     * The SDK's singletons outlive a Robolectric test and would keep an earlier test's application:
     * waits for the background work still running, then drops them.
     */
    public static void resetSdk() throws InterruptedException {
        awaitSdkIdle();
        // With both instances null, the next getInstance call builds them again around the current
        // test's application.
        AppContainer.instance = null;
        ServiceManager.instance = null;
    }
}
