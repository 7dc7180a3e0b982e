package unnamed;

import android.content.Context;

/** Writes the decoder flags (int setting 3 of DecoderSettings) the way the settings store keeps them. */
public final class TestFlags {
    static void set(Context context, int bits) {
        context.getSharedPreferences("gl_data_decoders", 0).edit()
                .putString("decoder_flags", Integer.toString(bits)).commit();
    }

    /**
     * Waits for the SDK's background work that a scan tick starts (decoding, uploads, the clock
     * sync, then the registration on the shared executor), so that none of it outlives the test.
     */
    public static void awaitSdkIdle() throws InterruptedException {
        for (int round = 0; round < 2; round++) {
            for (java.util.concurrent.Executor single : new java.util.concurrent.Executor[]{ExecutorPool.quinaryExecutor,
                    ExecutorPool.secondaryExecutor, ExecutorPool.primaryExecutor}) {
                java.util.concurrent.CountDownLatch idle = new java.util.concurrent.CountDownLatch(1);
                single.execute(idle::countDown);
                idle.await();
            }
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
        AppContainer.instance = null;
        ServiceManager.instance = null;
    }
}
