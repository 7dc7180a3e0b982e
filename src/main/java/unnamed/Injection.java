/*
 * Holds Provider, a minimal supplier interface for handing out instances of a type.
 */
package unnamed;

public final class Injection {
    private Injection() {
    }

    /** Supplies an instance of T. */
    public interface Provider<T> {
        T get();
    }
}
