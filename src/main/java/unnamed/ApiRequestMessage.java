package unnamed;

public final class ApiRequestMessage implements TokenProvider {

    /**
     * Always returns this fixed text; getDeviceId returns the message instead.
     */
    @Override
    public final String getToken() {
        return "Trying to request API";
    }
    public final String message;

    public ApiRequestMessage(String message) {
        this.message = message;
    }

    @Override
    public final String getDeviceId() {
        return this.message;
    }
}
