/*
 * Wraps queued rows as a list of entries, built either from a ready list or by draining a cursor,
 * with index accessors for the key and the body.
 */
package unnamed;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Queued rows read back from a table: major_minor and request_body of each, in cursor order.
 */
public final class NotificationList {
    public final List<NotificationEntry> notifications;

    public NotificationList(List<NotificationEntry> notifications) {
        this.notifications = notifications;
    }

    /** Reads every row of the cursor and closes it. */
    public NotificationList(Cursor cursor) {
        this.notifications = new ArrayList<>();
        try {
            // Column indexes are looked up once; a missing column throws IllegalArgumentException,
            // and the finally block still closes the cursor.
            int key = cursor.getColumnIndexOrThrow("major_minor");
            int body = cursor.getColumnIndexOrThrow("request_body");
            while (cursor.moveToNext()) {
                this.notifications.add(new NotificationEntry(cursor.getLong(key), cursor.getString(body)));
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * An index outside the list throws IndexOutOfBoundsException.
     */
    public long getKey(int i) {
        return this.notifications.get(i).key;
    }

    public String getBody(int i) {
        return this.notifications.get(i).body;
    }
}
