/*
 * Supplies BLE scan settings for scans started around boot. The always and while-in-use profiles
 * both use ScanSettingsFactory's delayed settings. A quick-boot power-on action gets the immediate
 * settings and is logged as a ScanEvent. Every other action and both legacy builders defer to
 * ProfileScanSettingsProvider.
 */
package unnamed;

import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.SystemClock;

public final class BootScanSettingsProvider extends ProfileScanSettingsProvider {
    @Override
    public final ScanSettings getAlwaysScanSettings(Context appContext) {
        return ScanSettingsFactory.createDelayedSettings().getScanSettings();
    }

    @Override
    public final ScanSettings getWhileInUseScanSettings(Context appContext) {
        return ScanSettingsFactory.createDelayedSettings().getScanSettings();
    }

    @Override
    public final ScanSettings getSettingsForAction(Context appContext, String action) {
        isScanEnabled(appContext);
        // Only this action is handled here, matched regardless of case; every other action goes to
        // the parent implementation.
        if (action.equalsIgnoreCase("android.intent.action.QUICKBOOT_POWERON")) {
            ScanSettings quickbootSettings = ScanSettingsFactory.createImmediateSettings().getScanSettings();
            SystemClock.elapsedRealtime();
            // Logs the chosen settings so their mode, callback type and delay appear in the log.
            AppLog.Logger2.logEvent(new ScanEvent("MOTOROLA_RULES", quickbootSettings));
            return quickbootSettings;
        }
        return super.getSettingsForAction(appContext, action);
    }

    @Override
    public final no.nordicsemi.android.support.v18.scanner.ScanSettings buildLegacySettings() {
        return super.buildLegacySettings();
    }

    @Override
    public final no.nordicsemi.android.support.v18.scanner.ScanSettings buildDefaultSettings() {
        return super.buildDefaultSettings();
    }

    @Override
    public final ScanSettings getDefaultSettings(Context appContext) {
        return super.getDefaultSettings(appContext);
    }
}
