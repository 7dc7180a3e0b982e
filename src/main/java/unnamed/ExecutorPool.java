/*
 * Shared background executors: three single-thread ones, each running its tasks one at a time in
 * submission order, and a cached pool whose tasks may run at the same time.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The SDK's background executors: single threads, so that the work given to each runs in order.
 */
public final class ExecutorPool {
    public static final Executor primaryExecutor = Executors.newSingleThreadExecutor();
    public static final Executor secondaryExecutor = Executors.newSingleThreadExecutor();
    public static final Executor scanExecutor = Executors.newSingleThreadExecutor();
    public static final Executor executor = Executors.newCachedThreadPool();

    private ExecutorPool() {
    }
}
