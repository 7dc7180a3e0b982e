/*
 * Rewrites the stored interaction row for one beacon inside a database transaction. It sets the
 * row's date to the offset clock time and its request body to the session's JSON after
 * PayloadCodec encoding.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public final class RequestInteractionMigration extends DbTask {
    public final Context context;
    public final RequestContext session;
    public final boolean isOutbound;

    public RequestInteractionMigration(Context context2, RequestContext session) {
        super();
        this.context = context2;
        this.session = session;
        // Always false, so the JSON is built with isOutbound false and only rows with inOut = 0
        // are matched.
        this.isOutbound = false;
    }

    @Override
    public final void doInTransaction(SQLiteDatabase sQLiteDatabase) {
        Object date = ClockUtils.currentOffsetTimeMillis(this.context);
        String payload = "";
        // If building or encoding the JSON throws, payload stays empty and the row is still
        // updated with an empty body.
        try {
            payload = Payloads.PayloadCodec.encode(BatchPayloadBuilder.signalToJson(this.session, this.isOutbound, this.context).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // only table and column names are formatted in; values are bound as arguments
        String format = String.format("UPDATE %s set %s = ?, %s = ? where %s = ? and %s = 0", new Object[]{"micro_interaction", "date", "request_body", "major_minor", "inOut"});
        sQLiteDatabase.execSQL(format, new Object[]{date, payload, this.session.getIdentifier()});
    }
}
