/*
 * Gathers up to 720 of the newest rows from the errors table, turns each into an object holding
 * "error" text and "ts" time, and places them in an "errorList" array. The JSON text is passed
 * through PayloadCodec.encode. Unless the encoded text equals "{}", it is sent with a newly
 * generated OTP through the container's error reporter. Runs as a Runnable on whatever thread
 * executes it.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ErrorLogUploader implements Runnable {
    public final Context context;

    public ErrorLogUploader(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        SQLiteDatabase readableDatabase = AppContainer.getInstance(this.context).getDatabase().openHelper.getReadableDatabase();
        JSONObject body = new JSONObject();
        // Ordered newest first by _id, so when more than 720 rows exist the oldest ones are left
        // out.
        String str = "SELECT * from " + "errors" + " ORDER BY " + "_id" + " DESC LIMIT " + 720;
        Cursor cursor = null;
        try {
            cursor = readableDatabase.rawQuery(str, null);
            ArrayList arrayList = new ArrayList();
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    // Column 0 is read and discarded; columns 1 and 2 are taken as the error text
                    // and its timestamp.
                    cursor.getInt(0);
                    String errorText = cursor.getString(1);
                    Long timestamp = Long.valueOf(cursor.getLong(2));
                    try {
                        JSONObject error = new JSONObject();
                        error.put("error", errorText);
                        error.put("ts", timestamp);
                        arrayList.add(error);
                        // The whole list is put again on every row, so after the last row
                        // errorList holds every row read.
                        body.put("errorList", new JSONArray(arrayList));
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // A query failure is only logged; the code still goes on to encode whatever body holds
            // at that point.
            AppLog.Logger.error("h1", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        String payload = Payloads.PayloadCodec.encode(body.toString());
        // Sending is skipped only when the encoded text equals "{}", ignoring case.
        if (payload.equalsIgnoreCase("{}")) {
            AppLog.Logger.debug("ERRORS_GL", "NO ERRORS.");
        } else {
            AppLog.Logger.debug("ERRORS_GL", payload);
            ErrorReporter reporter = AppContainer.getInstance(this.context).getErrorReporter();
            int otp = OtpGenerator.generateOtp(this.context);
            reporter.api.sendErrors(payload, otp);
        }
    }
}
