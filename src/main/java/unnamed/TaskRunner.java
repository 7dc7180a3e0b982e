/*
 * Hands a task to the main thread of a given context.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

/**
 * Runs a task on the context's main thread.
 */
public final class TaskRunner {
    private TaskRunner() {
    }

    public static void run(Context context, Runnable task) {
        // Posts the task instead of running it, so it runs later even when called on the main
        // thread.
        new Handler(context.getMainLooper()).post(task);
    }
}
