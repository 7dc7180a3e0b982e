/*
 * Stores one beacon signal reading, paired with an API request body, as a row in the
 * micro_interaction_RSSI table. The table name is fixed in the constructor. execute first checks
 * the row count through the connection, then skips the write when there is no request, and
 * otherwise inserts one row.
 */
package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public final class RssiInteractionWriter extends DbTask
{
    public final DatabaseConnection connection;
    public final String tableName;
    public final ApiRequest request;
    public final BeaconSignal signal;
    
    public RssiInteractionWriter(final DatabaseConnection connection, final ApiRequest request, final BeaconSignal signal) {
        super();
        this.connection = connection;
        this.tableName = "micro_interaction_RSSI";
        this.request = request;
        this.signal = signal;
    }
    
    @Override
    public final void execute(final SQLiteDatabase sqLiteDatabase) {
        // Aborts once the table has reached its limit
        if (this.connection.countRows(this.tableName) >= 7200L) {
            this.connection.getClass();
            throw null;
        }
        final ApiRequest request = this.request;
        if (request == null) {
            return;
        }
        final ContentValues contentValues = new ContentValues();
        contentValues.put("request_body", request.body);
        // The signal is dereferenced without a check, so it must be non-null whenever the request
        // is; its JSON form is stored as text.
        contentValues.put("signal", this.signal.toJson().toString());
        contentValues.put("major_minor", Long.valueOf(this.signal.data.identifier));
        contentValues.put("date", Long.valueOf(this.signal.foundAt));
        contentValues.put("timestampOsNanos", Long.valueOf(this.signal.timestampOS));
        contentValues.put("rssi", Integer.valueOf(this.signal.rssi));
        sqLiteDatabase.insert(this.tableName, null, contentValues);
    }
}
