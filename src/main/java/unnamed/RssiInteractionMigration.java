/*
 * Runs over one batch of signals inside a single database transaction. RssiInteractionWriter
 * writes each signal's ASCII-encoded JSON with its RSSI. The distinct identifiers seen are then
 * used to query and delete micro_interaction_RSSI rows. The query reads every row for those
 * identifiers, so rows left from earlier batches are counted and deleted along with the new ones.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.ArrayMap;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the RSSI reading of each signal in micro_interaction_RSSI, then fills the map with one
 * RssiSummary per major_minor of these signals (row count, average and minimum RSSI) and removes
 * the rows it summarised.
 */
public final class RssiInteractionMigration extends DbTask {
    public final DatabaseConnection connection;
    public final List<BeaconSignal> signals;
    public final Context context;
    /**
     * Filled by this task, keyed by the major_minor value, for the caller to read after the
     * transaction.
     */
    public final ArrayMap summaries;

    public RssiInteractionMigration(DatabaseConnection connection, List<BeaconSignal> signals, Context context, ArrayMap summaries) {
        this.connection = connection;
        this.signals = signals;
        this.context = context;
        this.summaries = summaries;
    }

    @Override
    public final void doInTransaction(SQLiteDatabase database) {
        List<Long> keys = new ArrayList<>();
        for (BeaconSignal signal : this.signals) {
            String body;
            try {
                body = Payloads.PayloadCodec.encode(BatchPayloadBuilder.signalToJson(new RequestContext(signal, null), null, this.context).toString());
            } catch (Exception e) {
                AppLog.Logger.error(DatabaseConnection.TAG, e);
                // A signal whose JSON cannot be built is still stored with an empty body, so its
                // RSSI still counts.
                body = "";
            }
            // Runs inside this transaction, so reaching the table's limit aborts the whole batch.
            new RssiInteractionWriter(this.connection, new ApiRequest(body), signal).execute(database);
            // Keeps each identifier once so the IN list has no repeats: three signals from one
            // beacon give one placeholder.
            if (!keys.contains(signal.data.identifier)) {
                keys.add(signal.data.identifier);
            }
        }
        String in = "major_minor IN (" + DatabaseConnection.placeholders(keys) + ")";
        String[] args = DatabaseConnection.args(keys);
        try (Cursor cursor = database.rawQuery("SELECT major_minor, COUNT(*), AVG(rssi), MIN(rssi) FROM micro_interaction_RSSI WHERE " + in + " GROUP BY major_minor", args)) {
            while (cursor.moveToNext()) {
                long key = cursor.getLong(0);
                // The average is rounded with Math.round, so readings of -70 and -71 average
                // -70.5, which becomes -70.
                this.summaries.put(key, new RssiSummary(key, cursor.getInt(1), (int) Math.round(cursor.getDouble(2)), cursor.getInt(3)));
            }
        }
        database.delete("micro_interaction_RSSI", in, args);
    }
}
