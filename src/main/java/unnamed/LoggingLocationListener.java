/*
 * Base listener that turns provider enable, disable and status changes into debug lines under
 * LocationFetcher's tag, leaving subclasses only onLocationChanged to write.
 */
package unnamed;

import android.location.LocationListener;
import android.os.Bundle;

/**
 * A LocationListener that only logs provider changes.
 */
public abstract class LoggingLocationListener implements LocationListener {
    @Override
    public void onProviderEnabled(String provider) {
        AppLog.Logger2.debug(LocationFetcher.TAG, "provider enabled: " + provider);
    }

    @Override
    public void onProviderDisabled(String provider) {
        AppLog.Logger2.debug(LocationFetcher.TAG, "provider disabled: " + provider);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        AppLog.Logger2.debug(LocationFetcher.TAG, "provider " + provider + " status " + status);
    }
}
