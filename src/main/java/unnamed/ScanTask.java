/*
 * Runs one decoding pass over a batch of BLE scan results. When decoder flag 0 is set, it stops
 * the scanner instead of choosing decoders. Otherwise it appends the UseCaseDecoders store for
 * each set flag from 1 to 7 to the caller's decoders list. Then, for every decoder in that list,
 * it keeps the results the decoder accepts, filters them with the stored RX offset and hands them
 * to scanExecutor as a UseCaseDispatchTask. Because the list is only appended to, decoders it
 * already held are processed too, including after a stop.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class ScanTask implements Runnable {

    public final UseCaseDecoders allDecoders;
    public final Context context;
    /**
     * Raw lists: decoders must hold ScanProcessor instances and scanResults must hold
     * BleScanResult instances, or the casts below throw ClassCastException.
     */
    public final List decoders;
    public final List scanResults;

    public ScanTask(UseCaseDecoders allDecoders, Context context, List decoders, List scanResults) {
        this.allDecoders = allDecoders;
        this.context = context;
        this.decoders = decoders;
        this.scanResults = scanResults;
    }

    @Override
    public final void run() {
        UseCaseDecoders allDecoders = this.allDecoders;
        Context context = this.context;
        List decoders = this.decoders;
        // Throws NullPointerException here if allDecoders is null, before any preference is read.
        allDecoders.getClass();

        final String errorTag = "s";
        final String scanTag = "f2";
        int i = 0;
        // Stops through the scan controller that AppContainer holds. An exception from
        // stopScanning is logged under tag "s" and does not end the pass.
        if (DecoderPrefs.isFlagSet(0, context)) {
            AppLog.Logger2.log(scanTag, "STOPPING SCAN", true);
            BeaconScannerBase scanner = AppContainer.getInstance(allDecoders.context).getScanController();
            Context scannerContext = allDecoders.context;
            try {
                scanner.stopScanning(scannerContext, no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat.getScanner());
            } catch (Exception e) {
                AppLog.Logger2.error(errorTag, e);
            }
        } else {
            // Indices 0 to 10 are checked, but only cases 1 to 7 add anything. For example, with
            // flags 2 and 7 set and boolean setting 2 false, only deviceStore is added.
            while (i < 11) {
                if (DecoderPrefs.isFlagSet(i, context)) {
                    Context settingsContext = allDecoders.context;
                    ScanProcessor scan;
                    switch (i) {
                        case 1:
                            // Flag 1 adds two stores, deviceRegistry and then timerStore.
                            decoders.add(allDecoders.deviceRegistry);
                            scan = allDecoders.timerStore;
                            decoders.add(scan);
                            break;
                        case 2:
                            scan = allDecoders.deviceStore;
                            decoders.add(scan);
                            break;
                        case 3:
                            scan = allDecoders.statsStore;
                            decoders.add(scan);
                            break;
                        case 4:
                            scan = allDecoders.cacheStore;
                            decoders.add(scan);
                            break;
                        case 5:
                            scan = allDecoders.notificationStore;
                            decoders.add(scan);
                            break;
                        case 6:
                            // Flags 6 and 7 also need boolean setting 2, which defaults to false.
                            // Nothing is checked for duplicates, so a store already in the list is
                            // added again and runs twice.
                            if (DecoderPrefs.getBoolSetting(2, settingsContext, false)) {
                                scan = allDecoders.tokenStore;
                                decoders.add(scan);
                                break;
                            }
                            break;
                        case 7:
                            if (DecoderPrefs.getBoolSetting(2, settingsContext, false)) {
                                scan = allDecoders.syncStore;
                                decoders.add(scan);
                                break;
                            }
                            break;
                    }
                }
                i++;
            }
        }
        allDecoders.getClass();
        List list = this.scanResults;
        AppLog.Logger2.debug("f2", "DECODER FLAGS: " + DecoderPrefs.getIntSetting(3, allDecoders.context));
        for (Object next : decoders) {
            ScanProcessor scanProcessor = (ScanProcessor) next;
            List arrayList = new ArrayList();
            for (Object next2 : list) {
                BleScanResult scanResult2 = (BleScanResult) next2;
                boolean z = false;
                // A decoder that throws from isValid is treated as rejecting that result.
                try {
                    z = scanProcessor.isValid(scanResult2);
                } catch (Exception ignored) {
                }
                if (z) {
                    arrayList.add(next2);
                }
            }
            String simpleName = scanProcessor.getClass().getSimpleName();
            AppLog.Logger2.log("decdebug", simpleName + " -- " + arrayList.size() + "scanResult", true);
            AppContainer.getInstance(context);
            // filterScans sees only the results this decoder accepted, with RX_OFFSET passed as an
            // Integer.
            List filtered = scanProcessor.filterScans(arrayList, Integer.valueOf(PrefKey.RX_OFFSET.readInt(context)));
            // A copy, so the dispatch task gets its own list, separate from whatever filterScans
            // returned.
            List decryptedList = new ArrayList<>(filtered);
            String uName = scanProcessor.getClass().getSimpleName();
            AppLog.Logger2.log("decdebug", uName + " -- " + decryptedList.size() + "decrypted", true);
            // A null first element is only logged; the list is still dispatched unchanged.
            if (!decryptedList.isEmpty() && decryptedList.get(0) == null) {
                uName = scanProcessor.getClass().getSimpleName();
                AppLog.Logger2.log("decdebug", uName + " SIGNAL ERROR", true);
            }

            UseCaseDispatchTask dispatchTask = new UseCaseDispatchTask(allDecoders, decryptedList);
            // One task is submitted per decoder, even when its list is empty. run returns without
            // waiting for these tasks.
            ExecutorPool.scanExecutor.execute(dispatchTask);
        }
    }
}
