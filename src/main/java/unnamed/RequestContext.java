/*
 * Pairs a detected beacon signal with the last known location. Both getters read through beacon,
 * so they throw a NullPointerException when beacon is null.
 */
package unnamed;

public final class RequestContext {
    public final BeaconSignal beacon;
    public final LastLocation location;

    public RequestContext(BeaconSignal beacon, LastLocation location) {
        this.beacon = beacon;
        this.location = location;
    }

    public final Long getFirstSeen() {
        BeaconSignal beacon = this.beacon;
        return beacon.foundAt;
    }

    public final Long getIdentifier() {
        return beacon.data.identifier;
    }
}
