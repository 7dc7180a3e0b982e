package unnamed;

import android.bluetooth.le.ScanSettings;

/**
 * Supplies the BLE ScanSettings that a scan should start with.
 */
public interface ScanSettingsProvider {
    ScanSettings getScanSettings();
}
