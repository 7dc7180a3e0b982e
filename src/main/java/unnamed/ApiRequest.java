/*
 * Holds one request body string, fixed at construction.
 */
package unnamed;

/**
 * A request payload waiting to be stored.
 */
public final class ApiRequest {
    public final String body;

    public ApiRequest(String body) {
        this.body = body;
    }
}
