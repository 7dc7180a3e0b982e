/*
 * Requests network location updates on the main looper through a one-shot listener, and posts a
 * timeout that feeds the listener a null fix after 30 seconds. The fallback is the fix kept in
 * memory, or else the stored last location, and it is sent straight away when permission is
 * missing or the request fails.
 */
package unnamed;

import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

/**
 * One network fix per request; when none comes within the timeout, or location is not allowed,
 * the last stored location is given instead.
 */
public final class LocationFetcher implements LocationProvider {
    public static final String TAG = "LocationFetcher";
    public static final long TIMEOUT_MILLIS = 30000L;

    public final Context context;
    public boolean fetching;
    public LastLocation lastLocation;
    public long lastFixTime;
    public long lastLocationTime;

    public LocationFetcher(Context context) {
        this.context = context;
    }

    @Override
    public void fetchLocation(final LocationCallback callback) {
        // The fallback is fixed before the request starts, so a location kept later does not
        // change what this call falls back to.
        final LastLocation fallback = lastLocation != null ? lastLocation : LocationKey.LAST_LOCATION.getLastLocation(context);
        if (LocationHandler.getLocationPermissionLevel(context) == 0) {
            callback.onFallbackLocation(fallback);
            return;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Handler handler = new Handler(Looper.getMainLooper());
        final OneShotLocationListener listener = new OneShotLocationListener(this, handler, locationManager, callback, fallback);
        try {
            fetching = true;
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0f, listener, Looper.getMainLooper());
            // No fix in time: the listener sends the fallback.
            handler.postDelayed(() -> listener.onLocationChanged((android.location.Location) null), TIMEOUT_MILLIS);
        } catch (Exception e) {
            // Any failure to register, such as a SecurityException or an absent provider, clears
            // fetching and answers with the fallback at once.
            fetching = false;
            AppLog.Logger2.error(TAG, e);
            callback.onFallbackLocation(fallback);
        }
    }
}
