/*
 * Saves server records from a results list into the app container's server record store.
 * NotificationItem.filterServerRecords first filters the list against the visiting timer, and the
 * list size is logged before that.
 */
package unnamed;

import android.content.Context;

import java.util.List;

import unnamed.AppLog.Logger;
import app.notification.NotificationItem;

public final class ExitTask implements Runnable {

    public final Context context;
    public final List results;

    public ExitTask(Context context, List results) {
        this.context = context;
        this.results = results;
    }

    @Override
    public final void run() {
        BuildDataStore.getString(1, context);
        Logger.debug("v0", "SHOULD EXIT HERE! - " + results.size());
        // getTimerVisiting returns the stored value only when it is positive and 120000 otherwise,
        // so the filter always receives a positive timer.
        long timerVisiting = NotificationSetting.getTimerVisiting(context);
        AppContainer.getInstance(context).getServerRecordStore()
                .save(NotificationItem.filterServerRecords(results, timerVisiting, context));
    }
}
