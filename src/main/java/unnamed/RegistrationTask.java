/*
 * Uploads the tokens held in ComponentCallbackListener's static pendingTokens list as one event
 * batch. The listener's application is used both to look up the app container's event sender and
 * as the upload context. Any throwable from building or sending the batch is printed rather than
 * rethrown, so the thread running the task carries on.
 */
package unnamed;

import android.app.Application;

import com.andriod.lib.ComponentCallbackListener;

import java.util.ArrayList;

public final class RegistrationTask implements Runnable {

    public final ComponentCallbackListener listener;

    public RegistrationTask(ComponentCallbackListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        EventSender sender = AppContainer
                .getInstance(listener
                        .application)
                .eventSender;
        ArrayList evs = ComponentCallbackListener.pendingTokens;
        Application ctx = listener.application;

        try {
            sender.uploadEvents(ctx,
                    EventBatch.create(evs,
                            ctx));
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
