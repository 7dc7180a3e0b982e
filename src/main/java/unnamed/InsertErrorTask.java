/*
 * A database task that appends one row, holding the error text and its timestamp, to the errors
 * table through the database handed to doInTransaction.
 */
package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * Stores one encrypted error record and its time in the errors table.
 */
public final class InsertErrorTask extends DbTask {
    public final DatabaseConnection connection;
    public final String payload;
    public final long timestamp;

    public InsertErrorTask(DatabaseConnection connection, String payload, long timestamp) {
        this.connection = connection;
        this.payload = payload;
        this.timestamp = timestamp;
    }

    @Override
    public final void doInTransaction(SQLiteDatabase database) {
        ContentValues values = new ContentValues();
        values.put("error", this.payload);
        // date holds the caller's timestamp as given; no clock is read here.
        values.put("date", this.timestamp);
        database.insert("errors", null, values);
    }
}
