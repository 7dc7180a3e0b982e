/*
 * Covers LocationFetcher's one-shot fix and its timeout fallback, the LastLocation kept by
 * LocationKey, LocationReport's text and LocationHandler's permission level. fetchLocation passes
 * a live Location to onLocationReceived. Without permission, or after TIMEOUT_MILLIS on the main
 * looper, it passes the stored LastLocation to onFallbackLocation instead, and the callback
 * collects both kinds in received. The static LocationKey.lastTimeReceived is reset before each
 * test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {
    private Application app;
    private final List<Object> received = new ArrayList<>();
    private final LocationProvider.LocationCallback callback = new LocationProvider.LocationCallback() {
        @Override
        public void onLocationReceived(Location location) {
            received.add(location);
        }

        @Override
        public void onFallbackLocation(LastLocation lastLocation) {
            received.add(lastLocation);
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        LocationKey.lastTimeReceived = -1L;
    }

    /**
     * Builds a stored location with fixed accuracy and bearing, so the read-back test can compare
     * every field.
     */
    private static LastLocation stored(double latitude, double longitude) {
        LastLocation location = new LastLocation("test");
        location.latitude = latitude;
        location.longitude = longitude;
        location.accuracy = 5f;
        location.bearing = 90f;
        return location;
    }

    private void grantForeground() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void withCoarseLocationOnlyAFixIsStoredWithItsTimeAndPermissionLevelAndHandedOn() throws InterruptedException {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationFetcher fetcher = new LocationFetcher(app);
        fetcher.fetchLocation(callback);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(48.1);
        fix.setLongitude(11.5);
        long before = System.currentTimeMillis();
        // The fix is delivered on the main looper, and storing it is waited for through
        // TestFlags.awaitSdkIdle before the checks.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        TestFlags.awaitSdkIdle();

        assertEquals(1, received.size());
        assertEquals(48.1, ((Location) received.get(0)).getLatitude(), 0.0);
        LastLocation last = LocationKey.LAST_LOCATION.getLastLocation(app);
        assertEquals(48.1, last.latitude, 0.0);
        assertEquals(11.5, last.longitude, 0.0);
        // The stored time is the fetcher's lastFixTime, which is also written to
        // LAST_TIME_LOCATION_RECEIVED_SP. With coarse location only, the permission level saved is
        // 1.
        assertEquals(fetcher.lastFixTime, last.time);
        assertEquals(last.time, LocationKey.LAST_TIME_LOCATION_RECEIVED_SP.prefs.readLong(app));
        assertTrue(last.time >= before);
        assertEquals(1L, LocationKey.LAST_PERMISSION_LOCATION.prefs.readLong(app));

        // The fix cancelled the timeout: no fallback follows it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LocationFetcher.TIMEOUT_MILLIS));
        assertEquals(1, received.size());
    }

    @Test
    public void withoutAFixInTimeOrWithoutPermissionTheStoredLocationIsTheFallback() {
        LocationKey.LAST_LOCATION.saveLastLocation(app, stored(52.5, 13.4));
        new LocationFetcher(app).fetchLocation(callback);
        // Without any permission the fallback is delivered at once, with no looper idle in
        // between.
        assertEquals(52.5, ((LastLocation) received.remove(0)).latitude, 0.0);

        grantForeground();
        LocationFetcher fetcher = new LocationFetcher(app);
        fetcher.fetchLocation(callback);
        // One millisecond short of TIMEOUT_MILLIS nothing has arrived yet. The fallback comes at
        // exactly TIMEOUT_MILLIS, and fetching is cleared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LocationFetcher.TIMEOUT_MILLIS - 1));
        assertEquals(0, received.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(13.4, ((LastLocation) received.get(0)).longitude, 0.0);
        assertFalse(fetcher.fetching);
    }

    @Test
    public void theLastLocationIsWrittenAndReadBack() {
        assertNull(LocationKey.LAST_LOCATION.getLastLocation(app));
        // The time read back comes from this preference, not from the saved object.
        LocationKey.LAST_TIME_LOCATION_RECEIVED.prefs.writeLong(app, 1234L);
        LocationKey.LAST_LOCATION.saveLastLocation(app, stored(-33.9, 151.2));
        // Saving null leaves the earlier stored location in place.
        LocationKey.LAST_LOCATION.saveLastLocation(app, null);

        LastLocation back = LocationKey.LAST_LOCATION.getLastLocation(app);
        assertEquals(-33.9, back.latitude, 0.0);
        assertEquals(151.2, back.longitude, 0.0);
        assertEquals(5f, back.accuracy, 0f);
        assertEquals(90f, back.bearing, 0f);
        assertEquals(1234L, back.time);
    }

    @Test
    public void theReportGivesTheLocationWithItsTimeInUtc() {
        LastLocation location = stored(1.5, 2.5);
        // 86400001 ms is one day plus 1 ms after the epoch, and it is formatted in UTC.
        location.time = 86_400_001L;
        LocationReport report = new LocationReport(new RequestContext(null, location));
        assertEquals("Location received", report.getTitle());
        assertEquals("Latitude=1.5, Longitude=2.5, Time=1970-01-02T00:00:00.001Z", report.getMessage());

        LocationReport none = new LocationReport(new RequestContext(null, null));
        assertEquals("Location not received", none.getTitle());
        // With no location the message is empty.
        assertEquals("", none.getMessage());
    }

    @Test
    public void permissionLevelCountsForegroundAndBackground() {
        // The level is 0 with nothing granted, 1 with fine and coarse, and 2 once background
        // location is added.
        assertEquals(0, LocationHandler.getLocationPermissionLevel(app));
        grantForeground();
        assertEquals(1, LocationHandler.getLocationPermissionLevel(app));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        assertEquals(2, LocationHandler.getLocationPermissionLevel(app));
    }
}
