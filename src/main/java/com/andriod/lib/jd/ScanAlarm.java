package com.andriod.lib.jd;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import java.nio.charset.StandardCharsets;

import unnamed.AdvertisingIdProvider;
import unnamed.AppContainer;
import unnamed.AppLog;
import unnamed.BeaconScannerBase;
import unnamed.DeviceInfo;
import unnamed.HashUtil;
import unnamed.RequestRegistry;
import unnamed.ResultListener;
import unnamed.SyncCallback;

/**
 * The periodic scan: an inexact repeating alarm whose tick (and a boot) starts the BLE scan and
 * gives each use-case handler its onStart.
 */
public final class ScanAlarm extends BroadcastReceiver {
    public static final String ACTION_SCAN = "com.andriod.lib.jd.ACTION_SCAN";
    public static final long INTERVAL_MILLIS = AlarmManager.INTERVAL_FIFTEEN_MINUTES;

    public static void scheduleAlarm(Context context) {
        Intent intent = new Intent(context, ScanAlarm.class).setAction(ACTION_SCAN);
        PendingIntent operation = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The first tick comes at once, then one every interval.
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(),
                INTERVAL_MILLIS, operation);
        AppLog.Logger.debug("ScanAlarm", "scan alarm scheduled every " + INTERVAL_MILLIS + " ms");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!ACTION_SCAN.equals(action)) {
            // A reboot clears the alarms.
            scheduleAlarm(context);
        }
        for (ResultListener handler : RequestRegistry.getHandlers()) {
            handler.onStart(context);
        }
        BeaconScannerBase scanner = AppContainer.getInstance(context).getScanController();
        // The server clock is synced first; its answer, or its failure, leads to the registration.
        DeviceInfo.syncTimeOffset(context, new SyncCallback(scanner, context, deviceIdHash(context), action));
        scanner.startScanning(context, action);
    }

    /** The hex of the advertising id's hash: the id the device registers with. */
    private static String deviceIdHash(Context context) {
        StringBuilder hex = new StringBuilder();
        try {
            String advertisingId = ((AdvertisingIdProvider) AppContainer.getInstance(context).getAdvertisingIdSource()).getAdvertisingId();
            for (byte b : HashUtil.hash(advertisingId.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
        } catch (Exception e) {
            AppLog.Logger.error("ScanAlarm", e);
        }
        return hex.toString();
    }
}
