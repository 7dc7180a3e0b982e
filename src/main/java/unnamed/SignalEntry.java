/*
 * Copies a request's beacon plus a timestamp; a null date throws when unboxed.
 */
package unnamed;

public final class SignalEntry {
    public BeaconSignal signal;
    public long timestamp;

    public SignalEntry(RequestContext context, Long date) {
        this.signal = context.beacon;
        this.timestamp = date;
    }
}
