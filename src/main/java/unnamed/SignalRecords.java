/*
 * Holds Record, an immutable set of readings for one beacon signal.
 */
package unnamed;

public final class SignalRecords {
    private SignalRecords() {
    }

    /** The readings of one beacon signal handed to the micro-interaction listener. */
    public static final class Record {
        public final int txPower;
        public final int rawRssi;
        public final int rssi;
        public final int major;
        public final int minor;
        public final long identifier;
        public final int avgRssi;
        public final int minRssi;

        /**
         * Every field is set once here. Several ints sit side by side, so the arguments must
         * follow the field order: the compiler cannot catch a swapped rssi and avgRssi.
         */
        public Record(int txPower, int rawRssi, int rssi, int major, int minor, long identifier, int avgRssi, int minRssi) {
            this.txPower = txPower;
            this.rawRssi = rawRssi;
            this.rssi = rssi;
            this.major = major;
            this.minor = minor;
            this.identifier = identifier;
            this.avgRssi = avgRssi;
            this.minRssi = minRssi;
        }
    }
}
