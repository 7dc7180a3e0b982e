package unnamed;

public final class ApiRequestMessage implements LogEvent {

    /**
     * Always returns this fixed text; getMessage returns the message instead.
     */
    @Override
    public final String getTitle() {
        return "Trying to request API";
    }
    public final String message;

    public ApiRequestMessage(String message) {
        this.message = message;
    }

    @Override
    public final String getMessage() {
        return this.message;
    }
}
