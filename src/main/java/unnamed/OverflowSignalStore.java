/*
 * Process-wide holder of overflow signals, kept in an in-memory map keyed by identifier and in the
 * overflow_sr table. The handler adds loaded signals to the map and sends each one through
 * SignalManager with no location. flush runs as one database task that copies the table's rows
 * into requests in _id order and empties the table, and then it clears the map.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.ArrayMap;

import java.util.List;
import java.util.Map;

/**
 * Overflow smart retail signals: those held in memory and the overflow_sr table. Its handler keeps
 * the overflow use case's signals in both; flush moves the table's rows into "requests" and empties
 * both.
 */
public final class OverflowSignalStore {
    public static final class Holder {
        /**
         * Initialization of the holder class creates the instance lazily and only once, under the
         * JVM's class-init lock.
         */
        public static final OverflowSignalStore instance = new OverflowSignalStore();
    }

    /**
     * Keyed by identifier, so a signal loaded again with the same identifier replaces the earlier
     * one.
     */
    public final Map<Long, BeaconSignal> pendingSignals = new ArrayMap<>();

    public final ResultListener handler = new ResultListener() {
        @Override
        public void onStart(Context context) {
            AppLog.Logger.debug("overflow_sr", "pending overflow signals: " + pendingSignals.size());
        }

        @Override
        public void onResult(DatabaseConnection db, RequestContext request, Context context, Boolean isNewSerial) {
            SignalManager.sendSignal(db, request, context, isNewSerial, "overflow_sr");
        }

        @Override
        public void onLoaded(List<BeaconSignal> signals, ScanResultProcessor processor) {
            DatabaseConnection db = AppContainer.getInstance(processor.context).getDatabase();
            for (BeaconSignal signal : signals) {
                pendingSignals.put(signal.data.identifier, signal);
                // Each loaded signal is sent as new, with a null location in its request context.
                onResult(db, new RequestContext(signal, null), processor.context, Boolean.TRUE);
            }
        }

        @Override
        public void onFailure(DatabaseConnection db) {
            // The rows stay in overflow_sr until the next smart retail load flushes them.
            AppLog.Logger.warn("overflow_sr", "still held: " + db.countRows("overflow_sr"));
        }
    };

    public static OverflowSignalStore getInstance() {
        return Holder.instance;
    }

    public final void flush(final DatabaseConnection db) {
        db.execute(new DbTask() {
            @Override
            public final void doInTransaction(SQLiteDatabase database) {
                try (Cursor cursor = database.rawQuery("SELECT request_body, date, major_minor, signal FROM overflow_sr ORDER BY _id", null)) {
                    while (cursor.moveToNext()) {
                        db.insertRequest(cursor.getString(0), cursor.getLong(1), "requests", cursor.getLong(2), cursor.getString(3));
                    }
                }
                // The clear runs inside the same task, so it happens only after every row has been
                // copied.
                new ClearTableAction("overflow_sr").doInTransaction(database);
            }
        });
        this.pendingSignals.clear();
    }
}
