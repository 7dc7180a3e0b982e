/*
 * Immutable pair of one row's key and body, the element type of NotificationList.
 */
package unnamed;

/**
 * One queued row: its major_minor key and its request body.
 */
public final class NotificationEntry {
    public final long key;
    public final String body;

    public NotificationEntry(long key, String body) {
        this.key = key;
        this.body = body;
    }
}
