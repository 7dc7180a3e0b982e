package unnamed;

import android.content.Context;

import java.util.List;

/**
 * A no-op implementation of ResultListener.
 */
public final class NoOpBatchListener implements ResultListener {

    @Override public final void onStart(Context pContext) {}
    @Override public final void onResult(DatabaseConnection pResult, RequestContext pRequest, Context pContext, Boolean pResource) {}
    @Override public final void onFailure(DatabaseConnection pError) {}
    @Override public final void onLoaded(List<BeaconSignal> pData, ScanResultProcessor pRedemptionManager) {}
}
