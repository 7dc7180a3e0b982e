/*
 * Checks DeviceInfo's static helpers. These are the server-time offset calculation, the guard on
 * the user id, and the location and Bluetooth checks, with permissions and system features set
 * through Robolectric shadows.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void offsetsInsideTheTenSecondBandBecomeZero() {
        // 1000.5 s - 1000000 ms = 500 ms, minus the 200 ms request delay: 300 ms.
        assertEquals(0L, DeviceInfo.computeTimeOffset("1000.5", 1_000_000L, 200L));
        // "1009.999" s against 1000000 ms is 9999 ms, which becomes 0. At exactly 10000 ms the
        // offset is kept, and a negative offset such as -1 ms is returned as it is.
        assertEquals(0L, DeviceInfo.computeTimeOffset("1009.999", 1_000_000L, 0L));
        assertEquals(10_000L, DeviceInfo.computeTimeOffset("1010", 1_000_000L, 0L));
        assertEquals(-1L, DeviceInfo.computeTimeOffset("999.999", 1_000_000L, 0L));
    }

    @Test
    public void userIdIsRefusedUntilRegistered() {
        // Reading the id throws while no USER_ID has been written.
        assertThrows(IllegalStateException.class, () -> DeviceInfo.getUserId(app));
        PrefKey.USER_ID.pref.writeLong(app, 4711L);
        assertEquals(4711L, DeviceInfo.getUserId(app));
    }

    @Test
    public void locationNeedsFineAndCoarse() {
        assertTrue(DeviceInfo.hasAllPermissions(app));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Coarse location alone is not enough; fine location must be granted as well.
        assertFalse(DeviceInfo.hasLocationPermission(app));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertTrue(DeviceInfo.hasLocationPermission(app));
    }

    @Test
    public void bluetoothNeedsTheFeatureAndAnEnabledAdapter() {
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        // With the feature missing the answer is false, even though the adapter is enabled.
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.bluetooth", false);
        assertFalse(DeviceInfo.isBluetoothEnabled(app));
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.bluetooth", true);
        assertTrue(DeviceInfo.isBluetoothEnabled(app));
        // With the feature present but the adapter disabled, the answer is false again.
        shadowOf(adapter).setEnabled(false);
        assertFalse(DeviceInfo.isBluetoothEnabled(app));
    }
}
