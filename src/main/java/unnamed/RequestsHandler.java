/*
 * Queues signals of the "requests" use case and triggers their upload. Loaded signals go to the
 * location handler, which later calls onResult with a located signal. onResult stores that signal
 * through SignalManager.sendSignal under the "requests" table. send posts the table to the
 * uploader only when it holds rows.
 */
package unnamed;

import android.content.Context;

import java.util.List;

/**
 * The "requests" use case: signals with bit 0x04 set. Each one is queued in the "requests" table,
 * and the queue is sent when ScanResultProcessor.sendTriggeredMessages asks for it, once a scan tick.
 */
public final class RequestsHandler implements ResultListener {

    @Override
    public final void onStart(Context context) {
        AppLog.Logger.debug("requests", "queued requests: "
                + AppContainer.getInstance(context).getDatabase().countRows("requests"));
        // Sends any queued rows as soon as the handler starts, without waiting for the next scan
        // tick.
        ScanResultProcessor.sendTriggeredMessages(context);
    }

    @Override
    public final void onResult(DatabaseConnection db, RequestContext request, Context context, Boolean isNewSerial) {
        SignalManager.sendSignal(db, request, context, isNewSerial, "requests");
    }

    /**
     * The signals go through the location path (LocationHandler, then TrackingRequestTask), which
     * hands each one, with its location, to onResult.
     */
    @Override
    public final void onLoaded(List<BeaconSignal> signals, ScanResultProcessor processor) {
        // An empty batch starts no location lookup.
        if (!signals.isEmpty()) {
            processor.locationHandler.track(signals);
        }
    }

    @Override
    public final void onFailure(DatabaseConnection db) {
        // Rows stay in the "requests" table until an upload succeeds, so the next trigger resends them.
        AppLog.Logger.warn("requests", "sending failed, still queued: " + db.countRows("requests"));
    }

    /**
     * Asks the uploader to send the "requests" table when it holds rows.
     */
    @Override
    public final void send(Context context) {
        long size = AppContainer.getInstance(context).getDatabase().countRows("requests");
        // With zero rows nothing is posted, so an empty queue causes no upload.
        if (size > 0) {
            // The request id is the current wall-clock time in milliseconds as text; the
            // description carries the row count for the log.
            ScanResultProcessor.postMessage("requests", AppContainer.getInstance(context).getUploader(),
                    Long.toString(System.currentTimeMillis()), "[requests sending => sizeDb = " + size + "]");
        }
    }
}
