/*
 * The contract each use-case handler fulfils. onStart runs when the handler begins and onLoaded
 * receives its decoded signals. onResult runs once a signal is ready to store, onFailure receives
 * the database, and send runs on a trigger.
 */
package unnamed;

import android.content.Context;

import java.util.List;

/**
 * A use case's handler: RequestRegistry hands it the decoded signals of its use case.
 */
public interface ResultListener {
    void onStart(Context context);

    void onResult(DatabaseConnection db, RequestContext request, Context context, Boolean isNewSerial);

    void onLoaded(List<BeaconSignal> signals, ScanResultProcessor processor);

    void onFailure(DatabaseConnection db);

    /**
     * Sends what the handler queued for a trigger. Handlers that queue nothing only log.
     */
    default void send(Context context) {
        AppLog.Logger.debug("h6", getClass().getSimpleName() + ": no triggered messages");
    }
}
