/*
 * Takes the first location fix, stops listening, records the fix on the shared LocationFetcher and
 * hands it to the callback. Saving the fix time, the converted location and a permission-level
 * task runs on background executors, while the callback runs on the delivering thread. Any
 * failure, including a null location, sends the callback the stored fallback location instead.
 */
package unnamed;

import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;

public final class OneShotLocationListener extends LoggingLocationListener {

    public final Handler handler;
    public final LocationFetcher fetcher;
    public final LastLocation fallback;
    public final LocationManager locationManager;
    public final LocationProvider.LocationCallback callback;

    public OneShotLocationListener(LocationFetcher fetcher, Handler handler, LocationManager locationManager, LocationProvider.LocationCallback callback, LastLocation fallback) {
        this.fetcher = fetcher;
        this.handler = handler;
        this.locationManager = locationManager;
        this.callback = callback;
        this.fallback = fallback;
    }

    @Override
    public final void onLocationChanged(final Location pLocation) {
        try { // stop listening after the first fix
            // Clears all pending callbacks and messages on the handler and unregisters this
            // listener so no further fixes arrive; a failure here is only logged.
            handler.removeCallbacksAndMessages(null);
            locationManager.removeUpdates(this);
        } catch (Exception e) {
            AppLog.Logger2.error(LocationFetcher.TAG, e);
        }

        try {
            // Cleared before the null check, so the flag is reset even when the fix is null.
            fetcher.fetching = false;

            if (pLocation == null)
                throw new Exception("sending last location.");

            AppLog.Logger2.error(LocationFetcher.TAG, "NEW LOCATION");

            final long now = ClockUtils.currentOffsetTimeMillis(fetcher.context.getApplicationContext());

            // The fix's own time is replaced with the offset clock before conversion, so stored
            // and reported locations carry that clock rather than the provider's.
            pLocation.setTime(ClockUtils.currentOffsetTimeMillis(fetcher.context));
            final LastLocation lastLocation = LocationHandler.convertLocation(pLocation);
            fetcher.lastLocation = lastLocation;
            fetcher.lastFixTime = now;
            fetcher.lastLocationTime = now;
            final int permissionLevel = LocationHandler.getLocationPermissionLevel(fetcher.context);

            AppLog.Logger2.debug(LocationFetcher.TAG, "LOCATION_PERMISSION: " + permissionLevel);

            // Saving runs off the delivering thread, so onLocationReceived below may run before
            // these values are written.
            ExecutorPool.secondaryExecutor.execute(new Runnable() {
                public void run() {
                    LocationKey.lastTimeReceived = now;
                    final LastTimeSaver lastTimeSaver = new LastTimeSaver(fetcher.context);
                    ExecutorPool.primaryExecutor.execute(lastTimeSaver);

                    LocationKey.LAST_TIME_LOCATION_RECEIVED.prefs.writeLong(fetcher.context, now);
                    LocationKey.LAST_LOCATION.saveLastLocation(fetcher.context, lastLocation);

                    final LocationPermissionTask locationPermissionTask = new LocationPermissionTask(fetcher.context, permissionLevel);
                    ExecutorPool.primaryExecutor.execute(locationPermissionTask);
                }
            });
            callback.onLocationReceived(pLocation);
        } catch (Exception e) {
            // fall back to the last known location
            callback.onFallbackLocation(fallback);
            AppLog.Logger2.error(LocationFetcher.TAG, e);
        }
    }
}
