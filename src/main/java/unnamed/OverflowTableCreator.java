/*
 * Creates the overflow_sr table, with an autoincrement key, text columns and an integer timestamp,
 * through the DbTask doInTransaction hook.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public final class OverflowTableCreator extends DbTask {

    public OverflowTableCreator(SQLiteDatabase db) {
        super(db);
    }

    @Override
    public final void doInTransaction(SQLiteDatabase db) {
        String sql = "CREATE TABLE overflow_sr (_id integer primary key autoincrement,"
                + "request_body text,"
                + "major_minor text,"
                + "date text,"
                + "signal text,"
                + "timestamp"
                + " integer)";

        // Plain CREATE TABLE with no IF NOT EXISTS, so running it on a database that already has
        // overflow_sr throws SQLException.
        db.execSQL(sql);
    }
}
