/*
 * Links scanning to uploading. processBatchScanResults converts a batch of scanner-library results
 * into BleScanResult objects and hands them, with this processor's decoders, to a ScanTask on the
 * scan executor. Signals grouped by the LocationHandler come back through scanCallback, and each
 * one becomes a TrackingRequestTask on the primary executor. The constructor takes the uploader
 * and the location provider from the activator.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class ScanResultProcessor {
    public final DatabaseConnection database;
    public final LocationHandler locationHandler;
    public final UploaderBase uploader;
    public final Context context;
    /**
     * Field initialisers run before the constructor body, so this callback is ready when it is
     * passed to LocationHandler.
     */
    public final LocationHandler.SignalsCallback scanCallback = new LocationHandler.SignalsCallback() {
        @Override
        public final void onSignalsReady(List<RequestContext> list) {
            for (RequestContext it : list) {
                TrackingRequestTask task = new TrackingRequestTask(ScanResultProcessor.this, it, it);
                ExecutorPool.primaryExecutor.execute(task);
            }
        }
    };
    public final UseCaseDecoders allDecoders;

    public static void sendTriggeredMessages(Context c) {
        RequestRegistry.getHandlerForType("requests").send(c);
        AppLog.Logger.debug("h6", "Sending messages by trigger");
    }

    /**
     * The uploader must be a SignalSender; otherwise the cast fails on the executor thread, not in
     * the caller.
     */
    public static void postMessage(final String id, final UploaderBase uploader, final String data, final String useCase) {
        final Runnable runnable = () -> {
            SignalSender sender = (SignalSender) uploader;
            sender.sendSignals(data, id, useCase);
        };
        ExecutorPool.primaryExecutor.execute(runnable);
    }

    public static void processBatchScanResults(List<ScanResult> scanResult, Context context) {
        AppLog.Logger.debug("h6", StringBuilders.of("BATCH SCANRESULTS: ").append(scanResult.size()).toString());
        // Works on a copy, so later changes to the caller's list do not affect this batch.
        List<ScanResult> scanResultCopy = new ArrayList<>(scanResult);
        ScanResultProcessor processor = AppContainer.getInstance(context).getScanResultProcessor();

        ArrayList<BleScanResult> scanResultList = new ArrayList<>();
        for (ScanResult result : scanResultCopy) {
            BluetoothDevice device = result.getDevice();
            // data status, legacy and connectable flags packed into one value
            int statusFlags = result.getDataStatus() << 5 | (result.isLegacy() ? 16 : 0);
            int eventType = (result.isConnectable() ? 1 : 0) | statusFlags;
            int primaryPhy = result.getPrimaryPhy();
            int secondaryPhy = result.getSecondaryPhy();
            int advertisingSid = result.getAdvertisingSid();
            int txPower = result.getTxPower();
            int rssi = result.getRssi();
            int periodicAdvertisingInterval = result.getPeriodicAdvertisingInterval();
            // The raw bytes are parsed again into this code's own ScanRecord; a missing record
            // stays null, and the parsers skip such results.
            ScanRecord record = result.getScanRecord() == null ? null : ScanRecord.parseFromBytes(result.getScanRecord().getBytes());
            long nanos = result.getTimestampNanos();
            scanResultList.add(new BleScanResult(device, eventType, primaryPhy, secondaryPhy, advertisingSid, txPower, rssi,
                    periodicAdvertisingInterval, record, nanos));
        }
        UseCaseDecoders allDecoders = processor.allDecoders;
        Context decodersContext = allDecoders.context;
        ArrayList pending = new ArrayList<>();
        Runnable task = new ScanTask(allDecoders, decodersContext, pending, scanResultList);
        ExecutorPool.scanExecutor.execute(task);
    }

    /**
     * activator must be a ServiceManager, or the casts throw ClassCastException. allDecoders is
     * built last and receives this, so every other field is already set when it does.
     */
    public ScanResultProcessor(Activator activator, Context context) {
        this.uploader = ((ServiceManager) activator).getUploader();
        this.locationHandler = new LocationHandler(((ServiceManager) activator).getLocationProvider(), this.scanCallback);
        this.context = context;
        this.database = AppContainer.getInstance(context).getDatabase();
        this.allDecoders = new UseCaseDecoders(context, this);
    }
}
