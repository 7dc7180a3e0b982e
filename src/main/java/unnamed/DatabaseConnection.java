/*
 * Wraps a SQLiteOpenHelper over gl_data.db: onCreate builds the schema the first time the file is
 * opened, execute runs DbTasks in a transaction, and the other methods insert, count, read and
 * delete queue rows keyed by major_minor. Table names are put into the SQL text; only key values
 * are bound as arguments.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.ArrayMap;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The SDK's local database. Queue tables (requests, smartRetail, smart_retail_timeout) hold one
 * row per payload: request_body, its date, the beacon key major_minor and the signal as JSON.
 */
public final class DatabaseConnection {
    public static final String TAG = "DatabaseConnection";

    public final OpenHelper openHelper;

    public DatabaseConnection(Context context) {
        this.openHelper = new OpenHelper(context);
    }

    public final class OpenHelper extends SQLiteOpenHelper {
        public final Context context;

        public OpenHelper(Context context) {
            super(context, "gl_data.db", null, 1);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // onCreate runs only when the file does not exist yet, inside the helper's own
            // transaction.
            db.execSQL("CREATE TABLE errors (_id integer primary key autoincrement, error text, date integer)");
            // The three queue tables share one layout, so the same insert and query code serves
            // any of them.
            for (String table : new String[]{"requests", "smartRetail", "smart_retail_timeout"}) {
                db.execSQL("CREATE TABLE " + table + " (_id integer primary key autoincrement, request_body text, major_minor integer, date integer, signal text)");
            }
            db.execSQL("CREATE TABLE micro_interaction_RSSI (_id integer primary key autoincrement, request_body text, signal text, major_minor integer, date integer, timestampOsNanos integer, rssi integer)");
            // Each task is built with this db, so execute runs it on the database being created
            // instead of opening it again through the helper, which would be a recursive open.
            execute(new MicroInteractionTable(db));
            execute(new OverflowTableCreator(db));
            execute(new DynamicNotificationTable(db, "notifications"));
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Version 1 is the only schema so far.
        }
    }

    /** Rows of one queue table read back as signals. */
    public final class TableQuery {
        public final String table;

        public TableQuery(String table) {
            this.table = table;
        }

        /** major_minor → the signal rebuilt from its JSON; a row whose JSON does not parse is skipped. */
        public Map<Long, BeaconSignal> fetchMap() {
            Map<Long, BeaconSignal> map = new ArrayMap<>();
            // Rows are ordered by _id, so when two rows share a major_minor, the later row's
            // signal replaces the earlier one in the map; try-with-resources closes the cursor.
            try (Cursor cursor = openHelper.getReadableDatabase().query(table, new String[]{"major_minor", "signal"}, null, null, null, null, "_id")) {
                while (cursor.moveToNext()) {
                    try {
                        map.put(cursor.getLong(0), new BeaconSignal(cursor.getLong(0), new JSONObject(cursor.getString(1))));
                    } catch (Exception e) {
                        AppLog.Logger.error(TAG, e);
                    }
                }
            }
            return map;
        }
    }

    /** Runs the task in one transaction; a failure rolls the whole task back and is logged. */
    public void execute(DbTask task) {
        SQLiteDatabase db = task.database != null ? task.database : openHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            task.execute(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // The exception is logged but not rethrown; without setTransactionSuccessful,
            // endTransaction rolls back every change the task made, and the caller cannot tell.
            AppLog.Logger.error(TAG, e);
        } finally {
            db.endTransaction();
        }
    }

    public void insertRequest(String body, long date, String table, long key, String signal) {
        ContentValues values = new ContentValues();
        values.put("request_body", body);
        values.put("date", date);
        values.put("major_minor", key);
        values.put("signal", signal);
        // Each call inserts a new row; an existing row with the same key is kept.
        openHelper.getWritableDatabase().insert(table, null, values);
    }

    public long countRows(String table) {
        // Counts every row in the table.
        return DatabaseUtils.queryNumEntries(openHelper.getReadableDatabase(), table);
    }

    public TableQuery query(String table) {
        return new TableQuery(table);
    }

    public NotificationList fetchNotifications(List<Long> keys, String table) {
        // The cursor is not closed here; it stays open inside the returned NotificationList.
        Cursor cursor = openHelper.getReadableDatabase().rawQuery("SELECT * FROM " + table + " WHERE major_minor IN (" + placeholders(keys) + ") ORDER BY _id", args(keys));
        return new NotificationList(cursor);
    }

    public void deleteByKeys(List<Long> keys, String table) {
        // Removes every row whose key is in the list.
        openHelper.getWritableDatabase().delete(table, "major_minor IN (" + placeholders(keys) + ")", args(keys));
    }

    public void deleteRecords(List<Long> keys, String table) {
        deleteByKeys(keys, table);
    }

    /** Queues body under key in table, in place of what was queued there under previousKey. */
    public void requeue(long previousKey, long date, String table, long key, String body) {
        // Deletes every row under previousKey, then inserts the new row with a null signal; the
        // two statements run as separate writes.
        openHelper.getWritableDatabase().delete(table, "major_minor = ?", new String[]{String.valueOf(previousKey)});
        insertRequest(body, date, table, key, null);
    }

    public static String placeholders(List<Long> keys) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            // Three keys give "?,?,?", and an empty list gives an empty string.
            builder.append(i == 0 ? "?" : ",?");
        }
        return builder.toString();
    }

    public static String[] args(List<Long> keys) {
        String[] args = new String[keys.size()];
        for (int i = 0; i < args.length; i++) {
            // Same order as placeholders, so each ? binds the matching key.
            args[i] = String.valueOf(keys.get(i));
        }
        return args;
    }
}
