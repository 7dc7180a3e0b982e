/*
 * Static null checks that throw at once, so a missing dependency or argument fails where it is
 * first used.
 */
package unnamed;

public final class Preconditions {

    /**
     * The message names the expected type, e.g. "java.lang.String must be set".
     */
    public static <T> void checkSet(T field, Class<T> clazz) {
        if (field == null) {
            throw new IllegalStateException(clazz.getCanonicalName() + " must be set");
        }
    }

    public static <T> T checkNotNull(T reference, String errorMessage) {
        if (reference == null) {
            throw new NullPointerException(errorMessage);
        }
        return reference;
    }

    public static <T> T requireInstance(T obj) {
        if (obj == null) {
            throw new NullPointerException();
        }
        return obj;
    }
}
