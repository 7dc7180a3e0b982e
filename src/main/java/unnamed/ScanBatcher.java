/*
 * Collects scan results in a shared map keyed by string and releases them in batches no more often
 * than the interval, which is 30 seconds for the shared instance. flushBatch swaps out the pending
 * map under the lock, passes the results to ScanResultProcessor, then queues a table cleanup task.
 * Writers to pendingResults must hold lock as well, since ArrayMap is not thread-safe.
 */
package unnamed;

import no.nordicsemi.android.support.v18.scanner.ScanResult;
import android.content.Context;
import android.util.ArrayMap;

import java.util.ArrayList;
import java.util.Map;

/**
 * Mechanism to batch results into specified 'interval' (based on wall-clock time)
 */
public final class ScanBatcher {

    public final Object lock = new Object();

    // Data storage for pending scan results
    public Map<String, ScanResult> pendingResults = new ArrayMap<>();
    /**
     * Starts at 0, so the first call after process start always flushes.
     */
    public static long lastBatchTime;

    public IntervalProvider windowProvider;

    public ScanBatcher(IntervalProvider provider) {
        windowProvider = provider;
    }

    public interface IntervalProvider {
        long getIntervalMillis();
    }

    public static final class Holder {
        public static final ScanBatcher INSTANCE = new ScanBatcher(() -> 30000L);
    }

    /**
     * Flushes the batch and resets the timer once the interval has passed.
     */
    public static void flushBatch(Context context) {
        //get WINDOW
        final ScanBatcher batcher = ScanBatcher.Holder.INSTANCE;
        final long WINDOW = batcher.windowProvider.getIntervalMillis();

        AppLog.Logger2.debug("ScanBatcher", String.valueOf(System.currentTimeMillis() - lastBatchTime) + " >= " + WINDOW + " " + (System.currentTimeMillis() - lastBatchTime >= WINDOW));
        AppLog.Logger2.debug("ScanBatcher", String.valueOf(System.currentTimeMillis() - lastBatchTime) + " <= " + -WINDOW + " " + (System.currentTimeMillis() - lastBatchTime <= -WINDOW));

        // Also flushes when the clock has moved backwards by more than the interval
        if (System.currentTimeMillis() - lastBatchTime >= WINDOW ||
           System.currentTimeMillis() - lastBatchTime <= -WINDOW) {

            lastBatchTime = System.currentTimeMillis();
            AppLog.Logger2.debug("ScanBatcher", "Sending batch after " + WINDOW + " seconds.", true);

            Map<String, ScanResult> resultsToProcess = new ArrayMap<>();
            // Synchronize the block of code that accesses the shared map
            synchronized (batcher.lock) {
                // The copy is taken under the lock and processed outside it, so producers are
                // blocked only for the swap.
                resultsToProcess.putAll(batcher.pendingResults);
                batcher.pendingResults.clear();
            }
            // Call the static method to process all the collected results
            ScanResultProcessor.processBatchScanResults(new ArrayList<>(resultsToProcess.values()), context);

            // Run the cleanup task in the background
            ArrayList<?> pending = RequestRegistry.pendingRequests;
            TableCleanupTask cleanupTask = new TableCleanupTask(context);
            ExecutorPool.primaryExecutor.execute(cleanupTask);
        }
    }
}
