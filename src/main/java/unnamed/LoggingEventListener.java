package unnamed;

import java.util.List;

/**
 * Default for AppContainer.getEventListener. It logs each callback and ignores the event lists.
 */
public final class LoggingEventListener implements SignalEvents.NotificationListener {
    @Override
    public final void onUpdated(List<SignalEvents.NotificationItem> pluginEvents) {
        AppLog.Logger2.log("r4", "EventListener VISITING -> ()");
    }

    @Override
    public final void onRemoved(List<SignalEvents.NotificationItem> pluginEvents) {
        AppLog.Logger2.log("r4", "EventListener EXIT -> ()");
    }

    @Override
    public final void onAdded(List<SignalEvents.NotificationItem> pluginEvents) {
        AppLog.Logger2.log("r4", "EventListener ENTERING -> ()");
    }
}
