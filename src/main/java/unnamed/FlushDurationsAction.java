/*
 * Inside a transaction, turns completed entry/exit pairs into outgoing requests. It gets
 * identifier→duration pairs from MicroInteractionManager.queryPendingDurations, loads the exit
 * rows (inOut=0) of micro_interaction for those identifiers, and adds "duration" to each row's
 * JSON body. Each body is stored as a "requests" row. Afterwards, all micro_interaction rows for
 * every pending identifier are deleted.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class FlushDurationsAction extends DbTask {
    public final DatabaseConnection connection;

    public FlushDurationsAction(DatabaseConnection databaseConnection) {
        this.connection = databaseConnection;
    }

    @Override
    public final void doInTransaction(SQLiteDatabase sQLiteDatabase) {
        Map<Long, Long> queryPendingDurations = MicroInteractionManager.queryPendingDurations(this.connection);
        ArrayList<Long> arrayList = new ArrayList<>(queryPendingDurations.keySet());
        DatabaseConnection db = this.connection;
        StringBuilder builder = new StringBuilder("SELECT * from micro_interaction WHERE inOut=0 AND major_minor IN (");
        NotificationList notificationList;
        // With no pending ids no query runs, and the loop below sees an empty list.
        if (arrayList.isEmpty()) {
            notificationList = new NotificationList(new ArrayList<NotificationEntry>());
        } else {
            // Example: ids [4, 7, 9] give "IN (4,7,9)"; a single id 4 gives "IN (4)".
            if (arrayList.size() > 1) {
                // The last id closes the list without a trailing comma.
                Long last = arrayList.get(arrayList.size() - 1);
                arrayList.remove(last);
                for (Long id : arrayList) {
                    builder.append(id);
                    builder.append(",");
                }
                builder.append(last);
                builder.append(")");
                // The removed id is put back so the list again matches the map's keys.
                arrayList.add(last);
            } else {
                builder.append(arrayList.get(0));
                builder.append(")");
            }
            // RawQueryTask returns its result through this one-slot array.
            NotificationList[] result = new NotificationList[1];
            db.execute(new RawQueryTask(builder, result));
            notificationList = result[0];
        }
        for (int i = 0; i < notificationList.notifications.size(); i++) {
            try {
                JSONObject json = new JSONObject(notificationList.notifications.get(i).body);
                // The duration is looked up by the row's own key, so each row gets the value
                // computed for its identifier.
                json.put("duration", queryPendingDurations.get(notificationList.getKey(i)));
                // The request keeps the original body as well, and its time comes from the SDK's
                // offset clock.
                this.connection.insertRequest(json.toString(), ClockUtils.currentOffsetTimeMillis(this.connection.openHelper.context), "requests", notificationList.getKey(i), notificationList.getBody(i));
            } catch (JSONException e) {
                // A body that is not valid JSON is skipped, yet its row is still deleted below.
                e.printStackTrace();
            }
        }
        // Deletion uses the map's keys, so every pending id is removed even when no exit row or
        // valid body was found for it.
        this.connection.deleteRecords(new ArrayList<>(queryPendingDurations.keySet()), "micro_interaction");
    }
}
