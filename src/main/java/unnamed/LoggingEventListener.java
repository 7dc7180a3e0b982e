/*
 * Default NotificationListener that AppContainer.getEventListener creates when none is set. Each
 * of its three callbacks writes a fixed log line and leaves the event list untouched.
 */
package unnamed;

import java.util.List;

import app.notification.NotificationItem;
import app.notification.NotificationListener;

public final class LoggingEventListener implements NotificationListener {
    @Override
    public final void onUpdated(List<NotificationItem> pluginEvents) {
        AppLog.Logger2.log("r4", "EventListener VISITING -> ()");
    }

    @Override
    public final void onRemoved(List<NotificationItem> pluginEvents) {
        AppLog.Logger2.log("r4", "EventListener EXIT -> ()");
    }

    @Override
    public final void onAdded(List<NotificationItem> pluginEvents) {
        AppLog.Logger2.log("r4", "EventListener ENTERING -> ()");
    }
}
