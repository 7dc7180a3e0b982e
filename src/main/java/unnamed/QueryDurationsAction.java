/*
 * Inside a transaction, self-joins micro_interaction to pair each identifier's entry row (inOut=1)
 * with its exit row (inOut=0). For each pair it puts identifier → exit date minus entry date into
 * the map the caller passed in.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

public final class QueryDurationsAction extends DbTask {
    public final Map<Long, Long> durations;
    public final long now;

    public QueryDurationsAction(Map<Long, Long> map, long now) {
        this.durations = map;
        this.now = now;
    }

    @Override
    public final void doInTransaction(SQLiteDatabase sQLiteDatabase) {
        // Pairs each entry record with its exit record older than one minute on the SDK's clock.
        String format = String.format("SELECT a.major_minor, b.date - a.date as duration FROM %s a JOIN %s b ON a.major_minor = b.major_minor AND a.inOut = 1 AND b.inOut = 0 WHERE b.date < %s", "micro_interaction", "micro_interaction", Long.valueOf(this.now - 60000));
        Cursor rawQuery = sQLiteDatabase.rawQuery(format, null);
        // An empty result leaves the map unchanged.
        if (rawQuery.getCount() == 0) {
            rawQuery.close();
            return;
        }
        rawQuery.moveToFirst();
        do {
            // If an identifier joins to several rows, each later row overwrites the earlier value,
            // so the last row read wins.
            this.durations.put(Long.valueOf(rawQuery.getLong(0)), Long.valueOf(rawQuery.getLong(1)));
        } while (rawQuery.moveToNext());
        rawQuery.close();
    }
}
