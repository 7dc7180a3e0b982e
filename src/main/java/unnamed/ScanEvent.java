/*
 * Log event that describes one ScanSettings object, used when the boot provider picks its
 * quick-boot settings. The title is the given token plus a label; the message lists scan mode,
 * callback type and report delay, each on its own line.
 */
package unnamed;

import android.bluetooth.le.ScanSettings;

/**
 * getMessage returns the settings description text.
 */
public final class ScanEvent implements LogEvent {
    public String name;
    public String description;

    public ScanEvent(String token, ScanSettings settings) {
        this.name = token + " ScanSettings: ";
        this.description = "\n\nScanMode: " + settings.getScanMode() + "\nCallbackType: " + callbackTypeName(settings.getCallbackType()) + "\nReportDelay: " + settings.getReportDelayMillis();
    }

    @Override
    public final String getTitle() {
        return this.name;
    }

    @Override
    public final String getMessage() {
        return this.description;
    }

    /**
     * Any value other than all-matches or first-match, including a combination of flags, is
     * reported as MATCHES_LOST.
     */
    public final String callbackTypeName(int callbackType) {
        if (callbackType == ScanSettings.CALLBACK_TYPE_ALL_MATCHES) {
            return "ALL_MATCHES";
        }
        if (callbackType == ScanSettings.CALLBACK_TYPE_FIRST_MATCH) {
            return "FIRST_MATCH";
        }
        return "MATCHES_LOST";
    }
}
