package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import app.notification.NotificationItem;

/**
 * Keeps the exit records kept for the server's device types, as one JSON array in the
 * "gl_data_server_records" preferences.
 */
public final class ServerRecordStore {
    public final Context context;

    public ServerRecordStore(Context context) {
        this.context = context;
    }

    public final synchronized void save(List<NotificationItem> items) {
        SharedPreferences prefs = context.getSharedPreferences("gl_data_server_records", 0);
        JSONArray records;
        try {
            records = new JSONArray(prefs.getString("records", "[]"));
        } catch (JSONException e) {
            AppLog.Logger.error("ServerRecordStore", e);
            records = new JSONArray();
        }
        for (NotificationItem item : items) {
            records.put(item.toJson());
        }
        prefs.edit().putString("records", records.toString()).apply();
    }
}
