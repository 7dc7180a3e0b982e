/*
 * A log event for a failed request, with a fixed title and an empty message.
 */
package unnamed;

public final class RequestFailedStatus implements LogEvent {


    @Override
    public final String getTitle() {
        return "Request failed";
    }


    @Override
    public final String getMessage() {
        return "";
    }


}
