/*
 * Passes a non-empty list of notification items to AppContainer's event listener as removals. An
 * empty list calls nothing.
 */
package unnamed;

import android.content.Context;

import java.util.List;

import app.notification.NotificationItem;

/**
 * Hands the exit records kept for the server's device types to the app's event listener.
 */
public final class ServerRecordStore {
    public final Context context;

    public ServerRecordStore(Context context) {
        this.context = context;
    }

    public final void save(List<NotificationItem> items) {
        if (!items.isEmpty()) {
            AppContainer.getInstance(context).getEventListener().onRemoved(items);
        }
    }
}
