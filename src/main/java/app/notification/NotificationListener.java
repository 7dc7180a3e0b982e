package app.notification;

import java.util.List;

/**
 * Every change reports its affected items together as one list.
 */
public interface NotificationListener {
    void onAdded(List<NotificationItem> notificationItems);

    void onUpdated(List<NotificationItem> notificationItems);

    void onRemoved(List<NotificationItem> notificationItems);
}
