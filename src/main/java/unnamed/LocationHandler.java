/*
 * Buffers signals until a location arrives. track adds them to a shared pending list and asks the
 * provider for one fix, and whichever callback answers pairs every pending signal with that
 * location and hands the batch on. The list is locked while it is filled and drained, and the
 * callback runs outside the lock.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

/**
 * Attaches a location to signals: track asks the provider for a fix and hands the signals, each
 * with that location, to the callback.
 */
public final class LocationHandler implements LocationProvider.LocationCallback {

    public interface SignalsCallback {
        void onSignalsReady(List<RequestContext> list);
    }

    public final LocationProvider provider;
    public final SignalsCallback callback;
    public final List<BeaconSignal> pending = new ArrayList<>();

    public LocationHandler(LocationProvider provider, SignalsCallback callback) {
        this.provider = provider;
        this.callback = callback;
    }

    public void track(List<BeaconSignal> signals) {
        synchronized (pending) {
            pending.addAll(signals);
        }
        // Each track asks for its own fix, but one answer drains everything pending. Example:
        // track([a, b]) then track([c]) before any answer gives three contexts on the first
        // answer; the second answer finds none and calls nothing.
        provider.fetchLocation(this);
    }

    @Override
    public void onLocationReceived(Location location) {
        deliver(convertLocation(location));
    }

    @Override
    public void onFallbackLocation(LastLocation lastLocation) {
        deliver(lastLocation);
    }

    public void deliver(LastLocation location) {
        List<RequestContext> ready = new ArrayList<>();
        synchronized (pending) {
            for (BeaconSignal signal : pending) {
                ready.add(new RequestContext(signal, location));
            }
            pending.clear();
        }
        if (!ready.isEmpty()) {
            callback.onSignalsReady(ready);
        }
    }

    public static LastLocation convertLocation(Location location) {
        // Copies each field of the fix into a new LastLocation tagged with the provider name.
        LastLocation last = new LastLocation(location.getProvider());
        last.latitude = location.getLatitude();
        last.longitude = location.getLongitude();
        last.accuracy = location.getAccuracy();
        last.altitude = location.getAltitude();
        last.speed = location.getSpeed();
        last.bearing = location.getBearing();
        last.time = location.getTime();
        return last;
    }

    /**
     * 0 without location permission, 1 while in use, 2 also in the background.
     */
    public static int getLocationPermissionLevel(Context context) {
        int pid = Process.myPid();
        int uid = Process.myUid();
        // Either fine or coarse permission is enough for level 1.
        boolean foreground = context.checkPermission(android.Manifest.permission.ACCESS_FINE_LOCATION, pid, uid) == PackageManager.PERMISSION_GRANTED
                || context.checkPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION, pid, uid) == PackageManager.PERMISSION_GRANTED;
        if (!foreground) {
            return 0;
        }
        // Background permission is checked only after a foreground one is found. Example: coarse
        // plus background gives 2, while background alone gives 0.
        return context.checkPermission(android.Manifest.permission.ACCESS_BACKGROUND_LOCATION, pid, uid) == PackageManager.PERMISSION_GRANTED ? 2 : 1;
    }
}
