package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.ArrayMap;

import java.util.Map;

/**
 * Overflow smart retail signals: those held in memory and the overflow_sr table. flush moves the
 * table's rows into "requests" and empties both.
 */
public final class OverflowSignalStore {
    public static final class Holder {
        public static final OverflowSignalStore instance = new OverflowSignalStore();
    }

    public final Map<Long, BeaconSignal> pendingSignals = new ArrayMap<>();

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
                new ClearTableAction("overflow_sr").doInTransaction(database);
            }
        });
        this.pendingSignals.clear();
    }
}
