/*
 * Turns on the device's Bluetooth adapter from an Activity, through the shared Companion instance.
 * enableBluetooth first asks for BLUETOOTH_ADMIN if it is missing, then gets the adapter through
 * BluetoothManager and enables it only when it is off. Each step that cannot continue logs and
 * returns, so one call does at most one of requesting the permission, enabling the adapter, or
 * nothing. The marker-taking constructor only delegates to the private one.
 */
package unnamed;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collection;

public final class ScanManager {

    /**
     * The single instance all callers use; the null marker just selects the public constructor.
     */
    public static final ScanManagerCompanion Companion = new ScanManagerCompanion(null);

    public static final class ScanManagerCompanion {
        private ScanManagerCompanion() {
        }

        public ScanManagerCompanion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Collects every listed permission that is not granted; the list currently holds only
         * BLUETOOTH_ADMIN. Returns true only when a request was actually started.
         */
        private final boolean requestBluetoothAdminPermission(Activity activity) {
            String[] permissions = {"android.permission.BLUETOOTH_ADMIN"};
            Collection<String> permissionsToRequest = new ArrayList();
            for (String permission : permissions) {
                boolean missing;
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing = true;
                } else {
                    missing = false;
                }
                if (missing) {
                    permissionsToRequest.add(permission);
                }
            }
            if (!permissionsToRequest.isEmpty()) {
                Log.d("REQUESTING_PERMISSIONS", "Requesting Bluetooth Admin permission.");
                String[] listToArray = permissionsToRequest.toArray(new String[0]);
                // The user's answer arrives later in the Activity's onRequestPermissionsResult
                // with request code 123. This method does not wait for it.
                ActivityCompat.requestPermissions(activity, listToArray, 123);
                return true;
            } else {
                return false;
            }
        }

        /**
         * Returns null when the system has no Bluetooth service. getAdapter can also return null
         * on hardware without Bluetooth, and the caller checks for both.
         */
        private final BluetoothAdapter getBluetoothAdapter(Context context) {
            BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService("bluetooth");
            if (bluetoothManager != null) {
                return bluetoothManager.getAdapter();
            } else {
                return null;
            }
        }

        /**
         * Needs an Activity because a permission request needs one; any other Context is only
         * logged. If the admin permission was just requested, this returns without enabling, so it
         * must be called again after the user answers. From Android 12 on, without
         * BLUETOOTH_CONNECT the adapter is left off and nothing is logged.
         */
        public final void enableBluetooth(Context context) {
            if (!(context instanceof Activity)) {
                Log.e("ScanManager", "Context must be an instance of Activity.");
                return;
            }
            Activity activity = (Activity) context;
            // A pending request ends this call, so Bluetooth is enabled only on a later call made
            // after the grant.
            if (requestBluetoothAdminPermission(activity)) {
                Log.d("ScanManager", "Bluetooth Admin permission requested. Waiting for user response.");
                return;
            }
            BluetoothAdapter bluetoothAdapter = getBluetoothAdapter(context);
            if (bluetoothAdapter == null) {
                Log.e("ScanManager", "Bluetooth adapter not available.");
                return;
            }
            if (!bluetoothAdapter.isEnabled()) {
                Log.d("ScanManager", "Enabling Bluetooth.");
                // Below API 31 the admin permission checked earlier is enough. From API 31,
                // enable() also requires BLUETOOTH_CONNECT at runtime.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                        || ContextCompat.checkSelfPermission(context, "android.permission.BLUETOOTH_CONNECT") == PackageManager.PERMISSION_GRANTED) {
                    bluetoothAdapter.enable();
                    return;
                }
                return;
            }
            Log.d("ScanManager", "Bluetooth is already enabled.");
        }
    }
}
