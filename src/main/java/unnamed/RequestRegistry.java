/*
 * Picks the ResultListener for a use-case string and keeps a shared list of pending smart retail
 * signal ids. Matching ignores case, so "SmartRetail" finds the smart retail handler. Any string
 * without a handler, including null, gets the no-op handler.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The handler of each use case, and the ids of the smart retail signals waiting to be sent.
 */
public final class RequestRegistry {
    public static final String SMART_RETAIL_TYPE = "smartRetail";
    public static final String MICRO_INTERACTION_TYPE = "micro_interaction";
    public static final String REQUESTS_TYPE = "requests";
    public static final String OVERFLOW_TYPE = "overflow_sr";

    /**
     * There is one list for the whole process, and callers change it directly.
     */
    public static ArrayList<Long> pendingRequests = new ArrayList<>();

    public static final ResultListener requestsHandler = new RequestsHandler();
    public static final ResultListener noOpHandler = new NoOpBatchListener();

    /**
     * Use cases without a handler of their own (white label…) go to the no-op handler.
     */
    public static ResultListener getHandlerForType(String type) {
        if (SMART_RETAIL_TYPE.equalsIgnoreCase(type)) {
            return SignalManager.Holder.instance;
        }
        if (MICRO_INTERACTION_TYPE.equalsIgnoreCase(type)) {
            return MicroInteractionManager.Holder.instance;
        }
        if (REQUESTS_TYPE.equalsIgnoreCase(type)) {
            return requestsHandler;
        }
        if (OVERFLOW_TYPE.equalsIgnoreCase(type)) {
            return OverflowSignalStore.getInstance().handler;
        }
        return noOpHandler;
    }

    /**
     * Returns only the three use cases that send their own queues. The overflow handler is not in
     * this list, so code that loops over it never reaches that handler.
     */
    public static List<ResultListener> getHandlers() {
        return Arrays.asList(getHandlerForType(SMART_RETAIL_TYPE), getHandlerForType(MICRO_INTERACTION_TYPE),
                getHandlerForType(REQUESTS_TYPE));
    }
}
