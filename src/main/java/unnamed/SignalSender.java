package unnamed;

/**
 * Has one method, which uploads the rows of a named queue table under a request id.
 */
public interface SignalSender {
    /**
     * @param requestId   the id of this upload
     * @param table       the queue table (and use case) whose rows are sent
     * @param description what triggered the upload, for the log
     */
    void sendSignals(String requestId, String table, String description);
}
