/*
 * Turns a batch of signals into notification items. On each run it reads the visiting timer and
 * the API key, filters the signals under the when visiting label, and hands any result to the
 * container's event listener.
 */
package unnamed;

import java.util.List;

import app.notification.NotificationItem;

/**
 * Runs on the main thread: known smart retail signals seen again become "when visiting" events,
 * kept only above the visiting timer and for the API key's partner rule.
 */
public final class NotificationTask implements Runnable {
    public final SignalManager manager;
    public final ScanResultProcessor processor;
    public final List<BeaconSignal> signals;

    public NotificationTask(SignalManager manager, ScanResultProcessor processor, List<BeaconSignal> signals) {
        this.manager = manager;
        this.processor = processor;
        this.signals = signals;
    }

    @Override
    public final void run() {
        // The timer is read at run time, so a value changed after the task was queued still
        // applies.
        long timerVisiting = NotificationSetting.getTimerVisiting(processor.context);
        String apiKey = BuildDataStore.getString(1, processor.context);
        List<NotificationItem> items = NotificationItem.filterRecords(signals, "when visiting", timerVisiting, apiKey);
        // An empty filter result calls no listener.
        if (!items.isEmpty()) {
            AppContainer.getInstance(processor.context).getEventListener().onUpdated(items);
        }
    }
}
