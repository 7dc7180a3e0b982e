/*
 * A database task that runs a complete SQL string with no bound arguments and reports through an
 * array slot, since doInTransaction returns nothing.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Sets slot 0 of the result to whether the query returns at least one row.
 */
public final class ExistsQueryTask extends DbTask {
    public final String sql;
    public final Boolean[] result;

    public ExistsQueryTask(String sql, Boolean[] result) {
        this.sql = sql;
        this.result = result;
    }

    @Override
    public final void doInTransaction(SQLiteDatabase database) {
        try (Cursor cursor = database.rawQuery(this.sql, null)) {
            // moveToFirst is false for an empty result; the cursor is closed on leaving the try.
            this.result[0] = cursor.moveToFirst();
        }
    }
}
