/*
 * Wraps a StringBuilder of SQL and, when doInTransaction runs, executes its current text against
 * the given database.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public final class ExecSqlTask extends DbTask{
    public final StringBuilder sql;
    public ExecSqlTask(StringBuilder sql) {
         this.sql = sql;
    }

    @Override
    public final void doInTransaction(SQLiteDatabase database) {
        database.execSQL(this.sql.toString());
    }

}
