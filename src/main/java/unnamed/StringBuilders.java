package unnamed;

/**
 * Two factories, each returning a new StringBuilder that starts with the given text.
 */
public final class StringBuilders {
    private StringBuilders() {
    }

    public static StringBuilder of(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder createBuilder(String start) {
        return new StringBuilder(start);
    }
}
