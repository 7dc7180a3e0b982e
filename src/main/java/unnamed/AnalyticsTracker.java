/*
 * Groups two listener contracts: one shows a record, the other receives a changed user id.
 */
package unnamed;

public interface AnalyticsTracker {
    interface ActivityListener {
        void show(SignalRecords.Record record);
    }

    interface UserIdListener {
        void updateUserId(long userId);
    }
}
