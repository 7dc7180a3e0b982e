/*
 * Uploads one use case's queue per sendSignals call. After the backoff check it reads up to 500
 * rows in _id order, wraps their bodies with the request id and the use case, encodes and gzips
 * the JSON and posts it with an OTP. Success deletes exactly those ids and clears the request
 * state; any exception logs, calls the use case's failure handler and sets the request state.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends the queued rows of one use case, gzipped, to the backend. On the answer the sent rows are
 * removed; a refusal hands the failure to the use case's handler and raises the backoff. The
 * micro_interaction rows are open state: that use case sends the "requests" outbox.
 */
public final class GzipUploader extends UploaderBase implements SignalSender {
    public static final String TAG = "GzipUploader";
    public static final int MAX_ROWS = 500;

    public GzipUploader(Context context) {
        super(context);
    }

    @Override
    public void sendSignals(String requestId, String table, String description) {
        AppLog.Logger.logEvent(new ApiRequestMessage(table + " " + description));
        AppContainer container = AppContainer.getInstance(context);
        if (!RequestBackoff.shouldSendRequest(context)) {
            AppLog.Logger.debug(TAG, "Backoff: " + table + " stays queued.");
            return;
        }
        DatabaseConnection db = container.getDatabase();
        // Rows are read from and deleted in outbox, but the failure handler below is still looked
        // up with the original table name.
        String outbox = RequestRegistry.MICRO_INTERACTION_TYPE.equals(table) ? RequestRegistry.REQUESTS_TYPE : table;
        ArrayList<Long> ids = new ArrayList<>();
        JSONArray rows = new JSONArray();
        // Example: with 700 rows queued, this call sends the 500 smallest ids and the next call
        // sends the remaining 200.
        try (Cursor cursor = db.openHelper.getReadableDatabase().query(outbox, new String[]{"_id", "request_body"},
                null, null, null, null, "_id", Integer.toString(MAX_ROWS))) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
                rows.put(cursor.getString(1));
            }
        }
        // An empty queue returns before any request is made, leaving the request state as it was.
        if (ids.isEmpty()) {
            return;
        }
        try {
            JSONObject body = new JSONObject().put("requestId", requestId).put("useCase", outbox).put("data", rows);
            HttpRequest request = HttpRequest.post(context, Environment.SIGNALS_ENDPOINT, "application/gzip",
                    new Payload(gzip(Payloads.PayloadCodec.encode(body.toString()))));
            request.otp = OtpGenerator.generateOtp(context);
            // The response body is ignored; only a thrown exception counts as a failure.
            new HttpRequestClient(request).executeRequest();
            // By row id: a row queued for the same beacon while this one was sent stays.
            db.openHelper.getWritableDatabase().delete(outbox, "_id IN (" + DatabaseConnection.placeholders(ids) + ")",
                    DatabaseConnection.args(ids));
            container.updateRequestState(false);
            AppLog.Logger.debug(TAG, "Sent " + ids.size() + " rows of " + outbox);
        } catch (Exception e) {
            AppLog.Logger.logEvent(new RequestFailedStatus());
            AppLog.Logger.error(TAG, e);
            RequestRegistry.getHandlerForType(table).onFailure(db);
            container.updateRequestState(true);
        }
    }

    public static byte[] gzip(String text) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Closing the gzip stream writes its trailer, so the bytes are taken only after the try
        // ends; taking them inside it would give incomplete output.
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }
}
