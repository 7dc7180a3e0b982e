/*
 * Each start picks a rules provider from the intent action, stops the previous scan, converts the
 * provider's framework settings into Nordic compat settings and starts a PendingIntent scan.
 * Failures are logged, not thrown.
 */
package unnamed;

import android.content.Context;

import com.andriod.lib.receivers.ServiceScan;

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

/**
 * Scans through the Nordic compat scanner with the settings of the chosen provider and the filters
 * of DeviceFilterList; results go by PendingIntent to ServiceScan.
 */
public final class BleScanController extends BeaconScannerBase {
    public static final String TAG = "BleScanController";

    /**
     * After a boot the boot rules apply; on a Samsung platform (one that has a platform version)
     * its rules; otherwise the profile rules.
     */
    public static ScanSettingsRules chooseProvider(String action) {
        // A null action matches neither test and falls through; only the quick-boot action ignores
        // case.
        if ("android.intent.action.BOOT_COMPLETED".equals(action)
                || "android.intent.action.QUICKBOOT_POWERON".equalsIgnoreCase(action)) {
            return new BootScanSettingsProvider();
        }
        try {
            // If this call throws, any Exception sends the choice to the profile rules.
            DeviceInfo.getSamsungPlatformVersion();
            return new SamsungScanRules();
        } catch (Exception e) {
            return new ProfileScanSettingsProvider();
        }
    }

    @Override
    public void startScanning(Context context, String action) {
        ScanSettingsRules provider = chooseProvider(action);
        try {
            // Stopping first with the same PendingIntent and request code keeps repeated starts
            // from stacking scans.
            stopScanning(context, BluetoothLeScannerCompat.getScanner());
            provider.isScanEnabled(context);
            android.bluetooth.le.ScanSettings chosen = provider.getSettingsForAction(context, action);
            // Only scan mode, callback type and report delay carry over; every other compat
            // setting keeps its Builder default.
            ScanSettings settings = new ScanSettings.Builder()
                    .setScanMode(chosen.getScanMode())
                    .setCallbackType(chosen.getCallbackType())
                    .setReportDelay(chosen.getReportDelayMillis())
                    .build();
            BluetoothLeScannerCompat.getScanner().startScan(new DeviceFilterList(), settings, context,
                    ServiceScan.getPendingIntent(context), ServiceScan.REQUEST_CODE);
            AppLog.Logger.debug(TAG, "scan started by " + provider.getClass().getSimpleName());
        } catch (Exception e) {
            AppLog.Logger.error(TAG, e);
        }
    }

    @Override
    public void stopScanning(Context context, BluetoothLeScannerCompat scanner) {
        // Uses the PendingIntent and request code that startScan registered, which identify the
        // scan to stop.
        scanner.stopScan(context, ServiceScan.getPendingIntent(context), ServiceScan.REQUEST_CODE);
        AppLog.Logger.debug(TAG, "scan stopped");
    }
}
