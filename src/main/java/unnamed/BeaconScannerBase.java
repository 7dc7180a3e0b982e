/*
 * Base type for the scanner: subclasses start a scan for each intent action and stop one through
 * the compat scanner, as ServiceScan requires.
 */
package unnamed;

import android.content.Context;

import com.andriod.lib.receivers.ServiceScan;

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;

/**
 * The BLE scanner of the SDK. startLock and scanStartTime also pace the registration request
 * (SyncCallback).
 */
public abstract class BeaconScannerBase implements ServiceScan.ScanStopper {
    /**
     * Final, so every user of one scanner synchronizes on the same object.
     */
    public final Object startLock = new Object();
    public long scanStartTime;

    /**
     * Starts the scan for the given intent action (the alarm tick or a boot action).
     */
    public abstract void startScanning(Context context, String action);

    @Override
    public abstract void stopScanning(Context context, BluetoothLeScannerCompat scanner);
}
