/*
 * Runs once for one batch of signals.
 */
package unnamed;

import java.util.List;

import app.notification.NotificationItem;

/**
 * Runs on the main thread: smart retail signals seen for the first time become "when entering"
 * events, kept for the API key's partner rule, and raise the signal notification.
 */
public final class SignalSyncTask implements Runnable {
    public final SignalManager manager;
    public final ScanResultProcessor processor;
    public final List<BeaconSignal> signals;

    public SignalSyncTask(SignalManager manager, ScanResultProcessor processor, List<BeaconSignal> signals) {
        this.manager = manager;
        this.processor = processor;
        this.signals = signals;
    }

    @Override
    public final void run() {
        String apiKey = BuildDataStore.getString(1, processor.context);
        // filterRecords receives the trigger label, 0L and the API key stored under BuildDataStore
        // key 1. Only the signals it keeps become items.
        List<NotificationItem> items = NotificationItem.filterRecords(signals, "when entering", 0L, apiKey);
        // When no item is kept, neither the listener nor the notification is touched.
        if (!items.isEmpty()) {
            AppContainer.getInstance(processor.context).getEventListener().onAdded(items);
            SignalNotifier.notifyEntry(processor.context, "when entering");
        }
    }
}
