package unnamed;

/**
 * Holds Record, whose only state is the key it was created with.
 */
public final class Records {
    private Records() {
    }

    /** A record merged by key (SignalManager.mergeByKey). */
    public static class Record {
        /**
         * May be null; nothing here checks it.
         */
        public final Object key;

        public Record(Object key) {
            this.key = key;
        }

        public Object getKey() {
            return key;
        }
    }
}
