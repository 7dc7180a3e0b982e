/*
 * Chooses Android BLE scan settings on Samsung devices. The choice depends on the platform version
 * string, the SDK level and the triggering action. Default and while-in-use settings come from
 * RuleFactory providers, always-scan settings are always the delayed ones, and anything not
 * matched falls back to the parent class. isScanEnabled either returns true or throws when
 * location permission is missing under the conditions it checks. The Nordic-library settings
 * methods only delegate to the parent.
 */
package unnamed;

import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;

/**
 * Picks BLE scan settings from the platform version string of
 * DeviceInfo.getSamsungPlatformVersion(), parsed as a float. Any parse or lookup failure falls
 * back to the general while-in-use settings.
 */
public final class SamsungScanRules extends ProfileScanSettingsProvider {
    @Override
    public final ScanSettings getDefaultSettings(Context context) {
        ScanSettings scanSettings;
        try {
            ScanSettingsProvider provider;
            // Version 1.0 or higher uses oneUi25Rules, which gives immediate settings; a lower
            // version gets delayed settings through generalWhileInUse. A null or non-numeric
            // version string throws and lands in the catch.
            if (Float.parseFloat(DeviceInfo.getSamsungPlatformVersion()) >= 1.0) {
                AppLog.Logger.debug("SAMSUNG_RULES", "DENY - getOneUI2Dot5Deny()");
                provider = RuleFactory.oneUi25Rules();
            } else {
                AppLog.Logger.debug("SAMSUNG_RULES", "DENY - getGeneralWhileInUse()");
                provider = RuleFactory.generalWhileInUse();
            }
            scanSettings = provider.getScanSettings();
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.Logger.debug("SAMSUNG_RULES", "DENY - getGeneralWhileInUse()");
            scanSettings = RuleFactory.generalWhileInUse().getScanSettings();
        }
        return scanSettings;
    }

    @Override
    public final ScanSettings getSettingsForAction(Context context, String str) {
        try {
            // The returned flag is ignored, but an exception from it, or from the version parse
            // below, skips to the catch and then to the parent's settings.
            isScanEnabled(context);
            Float.valueOf(DeviceInfo.getSamsungPlatformVersion());
            // Applies only on Android Q or later with a version of 2.0 or higher; in that case
            // Android 12 and later always get delayed settings.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Float.parseFloat(DeviceInfo.getSamsungPlatformVersion()) >= 2.0d) {
                if (SdkVersionChecks.isAndroid12OrLater()) {
                    return ScanSettingsFactory.createDelayedSettings().getScanSettings();
                }
                // Before Android 12, only the QUICKBOOT_POWERON action gets immediate settings
                // here; other actions fall through to the parent.
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) && SdkVersionChecks.isBeforeAndroid12() && str.equalsIgnoreCase("android.intent.action.QUICKBOOT_POWERON")) {
                    AppLog.Logger.debug("TAG", "ADDITIONAL PROFILE RULE");
                    ScanSettings scanSettings = ScanSettingsFactory.createImmediateSettings().getScanSettings();
                    SystemClock.elapsedRealtime();
                    AppLog.Logger.logEvent(new ScanEvent("SAMSUNG_RULES", scanSettings));
                    return scanSettings;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.getSettingsForAction(context, str);
    }

    @Override
    public final no.nordicsemi.android.support.v18.scanner.ScanSettings getNordicScanSettings(Context context) {
        return super.getNordicScanSettings(context);
    }

    @Override
    public final boolean isScanEnabled(Context context) {
        try {
            DeviceInfo.getSamsungPlatformVersion().equalsIgnoreCase("3.1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reads the scan preference in slot 1, compared below with the offset clock.
        long scanLong = Prefs.getScanLong(1, context);
        boolean isOnBootEnforced = context.getSharedPreferences("gl_data_scan", 0).getBoolean("is_on_boot_enforced", false);
        AppLog.Logger.debug("SAMSUNG_RULES", ClockUtils.currentOffsetTimeMillis(context) + " < " + scanLong);
        // When the on-boot flag is set, permission checks are skipped.
        if (isOnBootEnforced) {
            return true;
        }
        // On Android 12 and later, no location permission check is made.
        if (!SdkVersionChecks.isAndroid12OrLater()) {
            // Throws when SDK ≥ P, the offset clock is still below slot 1, and location permission
            // is missing. Example: SDK 29, now 100 < 200, no permission → throw. Otherwise it
            // throws only if slot 7 is 0 and permission is missing.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || ClockUtils.currentOffsetTimeMillis(context) >= scanLong || DeviceInfo.hasLocationPermission(context.getApplicationContext())) {
                long scanLong2 = Prefs.getScanLong(7, context);
                if (scanLong2 == 0 && !DeviceInfo.hasLocationPermission(context.getApplicationContext())) {
                    throw new IllegalStateException("Location permission not granted");
                }
            } else {
                throw new IllegalStateException("Location permission not granted");
            }
        }
        DeviceInfo.isBluetoothEnabled(context);
        return true;
    }

    @Override
    public final no.nordicsemi.android.support.v18.scanner.ScanSettings buildDefaultSettings() {
        return super.buildDefaultSettings();
    }

    @Override
    public final no.nordicsemi.android.support.v18.scanner.ScanSettings buildLegacySettings() {
        return super.buildLegacySettings();
    }

    @Override
    public final ScanSettings getAlwaysScanSettings(Context context) {
        return ScanSettingsFactory.createDelayedSettings().getScanSettings();
    }

    @Override
    public final ScanSettings getWhileInUseScanSettings(Context context) {
        ScanSettings scanSettings;
        try {
            double parseFloat = Float.parseFloat(DeviceInfo.getSamsungPlatformVersion());
            ScanSettingsProvider provider;
            // Versions from 2.5 up to but not including 3.0, and any other version apart from
            // exactly 3.0, use generalWhileInUse; exactly 3.0 uses oneUi30WhileInUse. All three
            // branches end in delayed settings.
            if (parseFloat >= 2.5d && parseFloat < 3.0d) {
                AppLog.Logger.debug("SAMSUNG_RULES", "WHILEINUSE - getGeneralWhileInUse()");
                provider = RuleFactory.generalWhileInUse();
            } else if (parseFloat == 3.0d) {
                AppLog.Logger.debug("SAMSUNG_RULES", "WHILEINUSE - getOneUI3Dot0WhileInUse()");
                provider = RuleFactory.oneUi30WhileInUse();
            } else {
                AppLog.Logger.debug("SAMSUNG_RULES", "WHILEINUSE - getGeneralWhileInUse()");
                provider = RuleFactory.generalWhileInUse();
            }
            scanSettings = provider.getScanSettings();
        } catch (Exception e) {
            e.printStackTrace();
            scanSettings = RuleFactory.generalWhileInUse().getScanSettings();
        }
        return scanSettings;
    }

    /**
     * Each provider builds its settings only when getScanSettings is called; oneUi25Rules gives
     * immediate settings and the other three give delayed settings through generalBackground.
     */
    public static final class RuleFactory {
        public static ScanSettingsProvider generalWhileInUse() {
            return () -> generalBackground().getScanSettings();
        }

        public static ScanSettingsProvider generalBackground() {
            return () -> ScanSettingsFactory.createDelayedSettings().getScanSettings();
        }

        public static ScanSettingsProvider oneUi25Rules() {
            return () -> ScanSettingsFactory.createImmediateSettings().getScanSettings();
        }

        public static ScanSettingsProvider oneUi30WhileInUse() {
            return () -> generalBackground().getScanSettings();
        }
    }
}
