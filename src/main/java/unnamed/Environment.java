/*
 * Builds endpoint URLs by appending a fixed path to a base URL that is read from a system property
 * on every call, so changing the property redirects later requests.
 */
package unnamed;

/**
 * The backend's endpoints. Their base URL is a setting: the system property sdk.base.url, so that
 * runs and tests point it at the server on this machine.
 */
public final class Environment {
    public static final String BASE_URL_PROPERTY = "sdk.base.url";
    public static final int SIGNALS_ENDPOINT = 0;
    public static final int ERRORS_ENDPOINT = 1;
    public static final int REGISTER_ENDPOINT = 2;
    public static final int BADGES_ENDPOINT = 3;
    public static final int EVENTS_ENDPOINT = 4;
    private static final String[] PATHS = {"/signals", "/errors", "/register", "/badges", "/events"};

    private Environment() {
    }

    public static String getEndpoint(int endpoint) {
        // The index must be 0 to 4; with the property unset, EVENTS_ENDPOINT gives the default
        // base plus /events.
        return System.getProperty(BASE_URL_PROPERTY, "http://localhost:8080") + PATHS[endpoint];
    }
}
