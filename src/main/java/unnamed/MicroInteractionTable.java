/*
 * Creates the micro_interaction table and an index named mm on its major_minor text column, both
 * in one doInTransaction call.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public final class MicroInteractionTable extends DbTask {

    public MicroInteractionTable(final SQLiteDatabase database) {
        super(database);
    }

    @Override
    public final void doInTransaction(final SQLiteDatabase database) {
        database.execSQL("CREATE TABLE " + "micro_interaction" +
                "(_id integer primary key autoincrement," +
                "request_body text," +
                "major_minor text,date text,inOut integer," +
                "signal text)");
        // Must run after the table is created because the index refers to it. Neither statement
        // uses IF NOT EXISTS, so a second run throws.
        database.execSQL("create index mm ON " + "micro_interaction"
                + " (major_minor)");
    }

}
