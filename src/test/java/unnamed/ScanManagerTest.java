/*
 * Tests how ScanManager.Companion.enableBluetooth treats the Bluetooth admin permission on an
 * activity whose adapter starts out disabled. When the permission is denied, the call must request
 * it with code 123 and leave the adapter off. When the needed permissions are granted, it must
 * enable the adapter without asking. One test lowers the reported API level to check that below
 * Android 12 the admin permission alone is enough.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScanManagerTest {
    private Activity activity;
    private BluetoothAdapter adapter;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter = ((BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // Starting every test with the adapter off lets each test see whether enableBluetooth
        // switched it on.
        shadowOf(adapter).setEnabled(false);
    }

    @Test
    public void asksForAdminPermissionBeforeEnabling() {
        // With the permission denied, enableBluetooth has to ask for it rather than touch the
        // adapter.
        shadowOf(activity).denyPermissions("android.permission.BLUETOOTH_ADMIN");

        ScanManager.Companion.enableBluetooth(activity);

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(123, request.requestCode);
        assertArrayEquals(new String[]{"android.permission.BLUETOOTH_ADMIN"}, request.requestedPermissions);
        assertFalse(adapter.isEnabled());
    }

    @Test
    public void enablesAdapterWhenPermissionsGranted() throws Exception {
        // The grant below only makes sense for a permission the test manifest declares, so the
        // manifest's requested permissions are checked to contain it.
        assertTrue(Arrays.asList(activity.getPackageManager().getPackageInfo(activity.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions).contains("android.permission.BLUETOOTH_ADMIN"));
        shadowOf(activity).grantPermissions("android.permission.BLUETOOTH_ADMIN",
                "android.permission.BLUETOOTH_CONNECT");

        ScanManager.Companion.enableBluetooth(activity);

        assertTrue(adapter.isEnabled());
        // A null last request shows that enableBluetooth asked for no permission once both were
        // already granted.
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void beforeAndroid12TheAdminPermissionIsEnough() {
        shadowOf(activity).grantPermissions("android.permission.BLUETOOTH_ADMIN");
        int sdk = Build.VERSION.SDK_INT;
        // Forcing SDK_INT to R (API 30) takes the pre-Android 12 branch, where only
        // BLUETOOTH_ADMIN is granted here.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.R);
        try {
            ScanManager.Companion.enableBluetooth(activity);
        } finally {
            // The real level is restored in finally, so a throwing enableBluetooth still leaves
            // later tests on the true SDK level.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertTrue(adapter.isEnabled());
    }
}
