/*
 * Shares one AdapterState per AppContainer and hands each advertising request to a background
 * executor, so start never blocks its caller.
 */
package unnamed;

import android.content.Context;

/**
 * Starts the device's own beacon. The advertising id is fetched off the caller's thread
 * (AdvertisingStarter), then AdvertisingStartTask advertises on the main thread.
 */
public final class Advertiser {
    public final AdapterState state;

    public Advertiser(Context context) {
        AppContainer container = AppContainer.getInstance(context);
        // Created on first use only, so every Advertiser on the same container shares one
        // AdapterState and its counter; the listener just logs each frame's id, time and byte
        // length.
        if (container.adapterState == null) {
            container.adapterState = new AdapterState(container.appContext, (id, timestamp, payload) ->
                    AppLog.Logger.debug(AdapterState.TAG, id + " at " + timestamp + ": " + payload.length + " bytes"));
        }
        this.state = container.adapterState;
    }

    /**
     * @param useCase the use case the frame announces, as hex (for example "4F", micro-interaction)
     */
    public void start(Context context, String useCase) {
        // Returns at once; both the id lookup and the later start happen on other threads.
        ExecutorPool.secondaryExecutor.execute(new AdvertisingStarter(context, new RequestHolder(context, this, useCase)));
    }
}
