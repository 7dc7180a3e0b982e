/*
 * Creates a notification table whose name is supplied by the caller rather than fixed. The
 * constructor stores the name, and doInTransaction builds one CREATE TABLE statement from it and
 * runs it on the database it receives.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public final class DynamicNotificationTable extends DbTask {

    /**
     * Concatenated into the SQL without quoting, so it must be a valid SQLite table identifier.
     */
    public final String tableName;

    public DynamicNotificationTable(final SQLiteDatabase database, final String name) {
        super(database);
        this.tableName = name;
    }

    @Override
    public final void doInTransaction(final SQLiteDatabase database) {
        // The columns are appended in order, and only the last one closes the parenthesis. A new
        // column must go before id_from_server and end with a comma.
        final StringBuilder query = new StringBuilder();
        query.append("CREATE TABLE ").append(tableName).append("("); //$NON-NLS-1$
        query.append("_id").append(" integer primary key autoincrement,"); //$NON-NLS-1$//$NON-NLS-2$
        query.append("notification_body").append(" text,"); //$NON-NLS-1$//$NON-NLS-2$
        query.append("_title").append(" text,"); //$NON-NLS-1$//$NON-NLS-2$
        query.append("_type").append(" integer,"); //$NON-NLS-1$//$NON-NLS-2$
        // In SQLite "long" is not a type keyword. By SQLite's affinity rules, this column and
        // _timer get NUMERIC affinity, not INTEGER.
        query.append("major_minor").append(" long,"); //$NON-NLS-1$//$NON-NLS-2$
        query.append("_timer").append(" long,"); //$NON-NLS-1$//$NON-NLS-2$
        query.append("_date").append(" text,"); //$NON-NLS-1$//$NON-NLS-2$
        query.append("id_from_server").append(" integer)"); //$NON-NLS-1$//$NON-NLS-2$
        // The statement has no IF NOT EXISTS, so execSQL throws an SQLException if a table with
        // this name already exists.
        database.execSQL(query.toString());
    }
}
