package com.andriod.lib.receivers;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.ArrayList;

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import unnamed.AppLog;
import unnamed.ScanBatcher;

/**
 * Receives the scan results of the Nordic scanner, adds them to the batch (latest result per
 * device) and flushes it.
 */
public final class ServiceScan extends BroadcastReceiver {
    public static final int REQUEST_CODE = 1;

    /**
     * Stops a running scan.
     */
    public interface ScanStopper {
        void stopScanning(Context context, BluetoothLeScannerCompat scanner);
    }

    public static PendingIntent getPendingIntent(Context context) {
        Intent intent = new Intent(context, ServiceScan.class);
        // The scanner fills the results in, so the intent must stay mutable.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags |= PendingIntent.FLAG_MUTABLE;
        }
        return PendingIntent.getBroadcast(context, REQUEST_CODE, intent, flags);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int errorCode = intent.getIntExtra(BluetoothLeScannerCompat.EXTRA_ERROR_CODE, 0);
        if (errorCode != 0) {
            AppLog.Logger.error("ServiceScan", "scan failed: " + errorCode);
            return;
        }
        ArrayList<ScanResult> results = intent.getParcelableArrayListExtra(BluetoothLeScannerCompat.EXTRA_LIST_SCAN_RESULT);
        if (results == null) {
            return;
        }
        ScanBatcher batcher = ScanBatcher.Holder.INSTANCE;
        synchronized (batcher.lock) {
            for (ScanResult result : results) {
                batcher.pendingResults.put(result.getDevice().getAddress(), result);
            }
        }
        ScanBatcher.flushBatch(context);
    }
}
