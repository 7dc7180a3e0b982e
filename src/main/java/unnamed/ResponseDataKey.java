/*
 * Wraps the single string name under which a response's data is kept.
 */
package unnamed;

/**
 * Names where a request's response data is kept.
 */
public final class ResponseDataKey {
    public final String key;

    public ResponseDataKey(String key) {
        this.key = key;
    }
}
