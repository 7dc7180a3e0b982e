/*
 * Chooses Bluetooth LE scan settings for both the platform scanner and the Nordic compat scanner,
 * and decides whether a scan may start. getSettingsForAction picks a profile from the granted
 * location permissions, the API level and a stored scan string. Each path ends in
 * getDefaultSettings, getWhileInUseScanSettings or getAlwaysScanSettings, and all three are built
 * by a ScanSettingsFactory lambda. getNordicScanSettings chooses a builder by API level alone.
 * isScanEnabled signals readiness by returning true, or by throwing IllegalStateException that
 * names the missing requirement.
 */
package unnamed;

import android.Manifest;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.os.SystemClock;
import android.util.Log;

public class ProfileScanSettingsProvider extends ScanSettingsRules {

    /**
     * On API 29 and up, each first match is reported with no delay. Below 29 the result is the
     * same as the while-in-use settings: all matches, batched every 2 s.
     */
    @Override
    public android.bluetooth.le.ScanSettings getDefaultSettings(Context context) {
        // Is Android API >= 29 (Android 10)?
        // Return settings specific for API >= 29
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return ScanSettingsFactory.createImmediateSettings().getScanSettings();
        } else {
            // Else return default while in use scan settings
            return getWhileInUseScanSettings(context);
        }
    }

    @Override
    public android.bluetooth.le.ScanSettings getSettingsForAction(Context context, String action) {
        android.bluetooth.le.ScanSettings settings;

        // Check whether neither ACCESS_COARSE_LOCATION nor ACCESS_FINE_LOCATION is granted
        if (context.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION,
                Process.myPid(),
                Process.myUid()) != PackageManager.PERMISSION_GRANTED
                && context.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION,
                Process.myPid(),
                Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
            // API below 25, or API 28 up to (but not including) 31
            int version = Build.VERSION.SDK_INT;
            // The ternary is false below API 28 and equals isBeforeAndroid12 from 28 on. So API 24
            // and API 29 take this branch, while API 26, API 27 and API 31 go to the else.
            if (version < Build.VERSION_CODES.N_MR1 || (version < Build.VERSION_CODES.P ? false : SdkVersionChecks.isBeforeAndroid12())) {
                // Use the last stored scan settings to choose the profile
                String lastScanSettings = Prefs.getScanString(5, context);
                AppLog.Logger2.debug("ProfileScanSettings", "lastScanSettingsToPrint: " + lastScanSettings);

                // Check if lastScanSettings contains specific settings
                if (lastScanSettings != null && lastScanSettings.contains("whileInUse")) {
                    AppLog.Logger2.debug("ProfileScanSettings", "ScanProfile: while profile 2");
                    settings = getWhileInUseScanSettings(context);
                } else {
                    AppLog.Logger2.debug("ProfileScanSettings", "ScanProfile: deny profile 2");
                    // On API 29–30 this gives the immediate first-match settings. Below API 25
                    // getDefaultSettings falls back to the while-in-use settings, so on those
                    // versions both branches return the same scan settings.
                    settings = getDefaultSettings(context);
                }
            } else {
                // Default while in use settings for the remaining versions
                AppLog.Logger2.debug("ProfileScanSettings", "ScanProfile: while profile 2");
                settings = getWhileInUseScanSettings(context);
            }
        } else if (context.checkPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                Process.myPid(),
                Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
            // Return always scan settings
            AppLog.Logger2.debug("ProfileScanSettings", "ScanProfile: always profile 1");
            // Background location is checked only when coarse or fine location is granted.
            // getAlwaysScanSettings builds the same delayed settings as the while-in-use profile,
            // so these two profiles differ only in the logged text.
            settings = getAlwaysScanSettings(context);
        } else {
            // Return default while in use scan settings
            AppLog.Logger2.debug("ProfileScanSettings", "ScanProfile: while profile 1");
            settings = getWhileInUseScanSettings(context);
        }

        // Log the profile selected
        SystemClock.elapsedRealtime();
        // Every branch arrives here, so each chosen profile is logged with its settings before it
        // is returned.
        AppLog.Logger2.logEvent(new ScanEvent("ProfileScanSettings", settings));

        return settings;
    }

    @Override
    public no.nordicsemi.android.support.v18.scanner.ScanSettings getNordicScanSettings(Context context) {
        // Android 8.1 or lower uses the legacy settings
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            // API 27 and below get 6 s batched reports with aggressive matching, a maximum number
            // of advertisements per filter, legacy advertising only and the power-save pair 23000
            // ms and 5000 ms. API 28 and up get the simpler 2 s batched settings.
            return buildLegacySettings();
        }
        return buildDefaultSettings();
    }

    @Override
    public boolean isScanEnabled(Context context) {
        // Check if scanning is enforced on boot
        context.getSharedPreferences("gl_data_scan", Context.MODE_PRIVATE).getBoolean("is_on_boot_enforced", false);
        // When is_on_boot_enforced is true, this returns before any permission or Bluetooth check.
        if (context.getSharedPreferences("gl_data_scan", Context.MODE_PRIVATE).getBoolean("is_on_boot_enforced", false)) {
            return true;
        }

        // Require location permission while the current time is before the stored time
        if (ClockUtils.currentOffsetTimeMillis(context) < Prefs.getScanLong(1, context) && !DeviceInfo.hasLocationPermission(context.getApplicationContext())) {
            throw new IllegalStateException("Location permission not granted");
        }

        // Require location permission when the stored value is zero
        if ( Prefs.getScanLong(7, context) == 0 && !DeviceInfo.hasLocationPermission(context.getApplicationContext())) {
            throw new IllegalStateException("Location permission not granted");
        }

        // Check if bluetooth in on
        if (!DeviceInfo.isBluetoothEnabled(context) && Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            Log.e("ProfileScanSettings", "Bluetooth off - not restarting!");
            throw new IllegalStateException("Bluetooth is off");
        }

        return true;
    }

    /**
     * Each factory call returns a new provider, and each getScanSettings call on it builds a fresh
     * ScanSettings. Both use low-latency scanning.
     */
    public static final class ScanSettingsFactory {
        public static ScanSettingsProvider createDelayedSettings() {
            return () -> {
                // A report delay of 2000 ms makes the platform deliver results in batches, which
                // requires a controller that supports offloaded batching.
                ScanSettings.Builder builder = new ScanSettings.Builder()
                        .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                        .setReportDelay(2_000);
                builder.setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES);
                return builder.build();
            };
        }

        public static ScanSettingsProvider createImmediateSettings() {
            return () -> {
                ScanSettings.Builder builder = new ScanSettings.Builder()
                        .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                        .setReportDelay(0);
                // The platform accepts a first-match callback type only when the scan is started
                // with scan filters.
                builder.setCallbackType(ScanSettings.CALLBACK_TYPE_FIRST_MATCH);
                return builder.build();
            };
        }
    }

    public no.nordicsemi.android.support.v18.scanner.ScanSettings buildLegacySettings() {
        return new no.nordicsemi.android.support.v18.scanner.ScanSettings.Builder()
                .setScanMode(no.nordicsemi.android.support.v18.scanner.ScanSettings.SCAN_MODE_LOW_LATENCY)
                .setCallbackType(no.nordicsemi.android.support.v18.scanner.ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                .setReportDelay(6_000L)
                .setMatchMode(no.nordicsemi.android.support.v18.scanner.ScanSettings.MATCH_MODE_AGGRESSIVE)
                .setNumOfMatches(no.nordicsemi.android.support.v18.scanner.ScanSettings.MATCH_NUM_MAX_ADVERTISEMENT)
                .setLegacy(true)
                .setPhy(no.nordicsemi.android.support.v18.scanner.ScanSettings.PHY_LE_ALL_SUPPORTED)
                .setUseHardwareFilteringIfSupported(false)
                .setUseHardwareBatchingIfSupported(true)
                .setUseHardwareCallbackTypesIfSupported(true)
                .setMatchOptions(no.nordicsemi.android.support.v18.scanner.ScanSettings.MATCH_LOST_DEVICE_TIMEOUT_DEFAULT,
                        no.nordicsemi.android.support.v18.scanner.ScanSettings.MATCH_LOST_TASK_INTERVAL_DEFAULT)
                .setPowerSave(23000L, 5000L)
                .build();
    }

    public no.nordicsemi.android.support.v18.scanner.ScanSettings buildDefaultSettings() {
        // Legacy is false, so extended advertisements are reported as well as legacy ones, on
        // hardware that supports them.
        return new no.nordicsemi.android.support.v18.scanner.ScanSettings.Builder()
                .setScanMode(no.nordicsemi.android.support.v18.scanner.ScanSettings.SCAN_MODE_LOW_LATENCY)
                .setReportDelay(2000L)
                .setLegacy(false)
                .setCallbackType(no.nordicsemi.android.support.v18.scanner.ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                .build();
    }

    public android.bluetooth.le.ScanSettings getWhileInUseScanSettings(Context context) {
        return ScanSettingsFactory.createDelayedSettings().getScanSettings();
    }

    public android.bluetooth.le.ScanSettings getAlwaysScanSettings(Context context) {
        // Same delayed settings as getWhileInUseScanSettings.
        return ScanSettingsFactory.createDelayedSettings().getScanSettings();
    }

}
