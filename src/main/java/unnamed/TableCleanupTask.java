/*
 * Takes the database from AppContainer and calls onFailure on the smart retail handler, then on
 * the micro-interaction handler.
 */
package unnamed;

import android.content.Context;

/**
 * Run after each scan batch: the smart retail handler moves its pending rows into "requests" and
 * the micro-interaction handler flushes its finished interactions there.
 */
public final class TableCleanupTask implements Runnable {
    public final Context context;

    public TableCleanupTask(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        DatabaseConnection db = AppContainer.getInstance(this.context).getDatabase();
        // These literals match RequestRegistry's constants; a different spelling would fall
        // through to the no-op handler.
        RequestRegistry.getHandlerForType("smartRetail").onFailure(db);
        RequestRegistry.getHandlerForType("micro_interaction").onFailure(db);
    }
}
