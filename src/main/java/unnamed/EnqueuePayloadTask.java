/*
 * A database task that swaps queued rows for a new one. Inside doInTransaction it removes the rows
 * stored under the replaced keys in the event key's table, then inserts the payload there with its
 * time, its identifier and the request's beacon as JSON.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * Queues a signal's payload in the table named by the event key, replacing the rows queued there
 * under the given keys.
 */
public final class EnqueuePayloadTask extends DbTask {
    public final DatabaseConnection connection;
    public final List<Long> replacedKeys;
    public final String eventKey;
    public final RequestContext request;
    public final String payload;
    public final long foundAt;
    public final Long identifier;

    public EnqueuePayloadTask(DatabaseConnection connection, List<Long> replacedKeys, String eventKey, RequestContext request, String payload, long foundAt, Long identifier) {
        this.connection = connection;
        this.replacedKeys = replacedKeys;
        this.eventKey = eventKey;
        this.request = request;
        this.payload = payload;
        this.foundAt = foundAt;
        this.identifier = identifier;
    }

    @Override
    public final void doInTransaction(SQLiteDatabase database) {
        // The delete runs first, so the new row inserted next cannot be caught by it.
        this.connection.deleteByKeys(this.replacedKeys, this.eventKey);
        this.connection.insertRequest(this.payload, this.foundAt, this.eventKey, this.identifier, this.request.beacon.toJson().toString());
    }
}
