package unnamed;

/**
 * Names where a request's response data is kept.
 */
public final class serializedData {
    public final String key;

    public serializedData(String key) {
        this.key = key;
    }
}
