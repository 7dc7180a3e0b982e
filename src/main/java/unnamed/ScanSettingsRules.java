/*
 * Declares the scan-settings decisions each implementation must make.
 */
package unnamed;

import android.bluetooth.le.ScanSettings;
import android.content.Context;

/**
 * The scan-settings rules: the settings for an intent action, the defaults, the Nordic settings of
 * the result callback, and whether a scan may run (throws IllegalStateException when not).
 */
public abstract class ScanSettingsRules {
    public abstract ScanSettings getDefaultSettings(Context context);

    public abstract ScanSettings getSettingsForAction(Context context, String action);

    /**
     * Serves the same role as the platform settings, but in the type that the Nordic scanner
     * library's callback takes.
     */
    public abstract no.nordicsemi.android.support.v18.scanner.ScanSettings getNordicScanSettings(Context context);

    public abstract boolean isScanEnabled(Context context);
}
