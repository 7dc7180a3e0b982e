package unnamed;

/**
 * One queued row: its major_minor key and its request body.
 */
public final class NotificationEntry {
    public final long timestamp;
    public final String label;

    public NotificationEntry(long timestamp, String label) {
        this.timestamp = timestamp;
        this.label = label;
    }
}
