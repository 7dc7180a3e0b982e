/*
 * A database task that records a signal's entry or exit in micro_interaction, keyed by the
 * signal's identifier and time, with the signal's JSON stored next to the request body.
 */
package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * Writes a micro-interaction entry (inOut true) or exit (inOut false) row for the signal.
 */
public final class InsertInteractionTask extends DbTask {
    public final DatabaseConnection connection;
    public final Payloads.PayloadCodec payload;
    public final BeaconSignal signal;
    public final boolean inOut;

    public InsertInteractionTask(DatabaseConnection connection, Payloads.PayloadCodec payload, BeaconSignal signal, boolean inOut) {
        this.connection = connection;
        this.payload = payload;
        this.signal = signal;
        this.inOut = inOut;
    }

    @Override
    public final void doInTransaction(SQLiteDatabase database) {
        ContentValues values = new ContentValues();
        // A payload that failed to build is stored as null.
        values.put("request_body", this.payload != null ? this.payload.body : null);
        // major_minor takes the identifier of the signal's data, the same column NotificationList
        // reads back as the key.
        values.put("major_minor", this.signal.data.identifier);
        values.put("date", this.signal.foundAt);
        // SQLite has no boolean type, so the direction is stored as 1 for entry and 0 for exit.
        values.put("inOut", this.inOut ? 1 : 0);
        values.put("signal", this.signal.toJson().toString());
        database.insert("micro_interaction", null, values);
    }
}
