/*
 * Inside a transaction, deletes every row of the given table and removes the table's
 * SQLITE_SEQUENCE entry, so AUTOINCREMENT ids for that table start over.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public final class ClearTableAction extends DbTask {
    public final String tableName;

    public ClearTableAction(String str) {
        this.tableName = str;
    }

    @Override
    public final void doInTransaction(SQLiteDatabase sQLiteDatabase) {
        sQLiteDatabase.execSQL(StringBuilders.of("DELETE FROM ").append(this.tableName).toString());
        sQLiteDatabase.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE name=?", new Object[]{this.tableName});
    }
}
