/*
 * Runs the builder's SQL as a raw query with no bind arguments and returns the cursor through the
 * caller's array, wrapped in a NotificationList at index zero.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class RawQueryTask extends DbTask{
    public final StringBuilder sql;
    public final NotificationList[] results;
    public RawQueryTask(StringBuilder sql, NotificationList[] results) {
        this.sql = sql;
        this.results = results;
    }

    @Override
    public final void doInTransaction(SQLiteDatabase database) {
        Cursor cursor = database.rawQuery(this.sql.toString(), (String[])null);
        results[0] = new NotificationList(cursor);
    }
}
