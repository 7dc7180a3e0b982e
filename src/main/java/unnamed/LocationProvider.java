/*
 * The contract between LocationHandler and LocationFetcher: fetchLocation answers through the
 * callback, with a fresh fix or a stored fallback.
 */
package unnamed;

import android.location.Location;

/**
 * Gives one location fix, or the last known location when no fix comes.
 */
public interface LocationProvider {
    interface LocationCallback {
        void onLocationReceived(Location location);

        void onFallbackLocation(LastLocation lastLocation);
    }

    void fetchLocation(LocationCallback callback);
}
