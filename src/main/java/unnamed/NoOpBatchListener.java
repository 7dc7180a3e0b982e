/*
 * Implements every ResultListener callback with an empty body, for callers that must pass a
 * listener but need no notice of start, results, failure or loaded signals.
 */
package unnamed;

import android.content.Context;

import java.util.List;

/**
 * A no-op implementation of ResultListener.
 */
public final class NoOpBatchListener implements ResultListener {

    @Override public final void onStart(Context pContext) {}
    @Override public final void onResult(DatabaseConnection pDb, RequestContext pRequest, Context pContext, Boolean pIsNewSerial) {}
    @Override public final void onFailure(DatabaseConnection pDb) {}
    @Override public final void onLoaded(List<BeaconSignal> pSignals, ScanResultProcessor pProcessor) {}
}
