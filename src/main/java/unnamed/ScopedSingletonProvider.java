/*
 * Wraps a provider so that its factory runs at most once and every later get returns the same
 * cached object, using double-checked locking over volatile fields.
 */
package unnamed;

public final class ScopedSingletonProvider<T> implements Injection.Provider<T> {
    /**
     * A sentinel distinct from null, so a factory result of null is cached like any other value.
     */
    private static final Object UNINITIALIZED = new Object();
    private volatile Injection.Provider<T> factory;
    private volatile Object instance = UNINITIALIZED;

    private ScopedSingletonProvider(Injection.Provider<T> factory) {
        this.factory = factory;
    }

    /**
     * Throws if a factory re-entered get and stored a different object before returning its own
     * result.
     */
    public static Object checkRecursiveResult(Object instance, Object result) {
        if (instance != UNINITIALIZED && instance != result) {
            throw new IllegalStateException("Scoped provider was invoked recursively returning "
                + "different results: "
                + instance
                + " & "
                + result
                + ". This is likely due to a circular dependency.");
        }
        return result;
    }

    @Override
    public T get() {
        Object result = this.instance;
        if (result == UNINITIALIZED) {
            synchronized (this) {
                result = this.instance;
                if (result == UNINITIALIZED) {
                    result = factory.get();
                    this.instance = checkRecursiveResult(this.instance, result);

                    // The factory is dropped after its first use so it can be garbage collected.
                    this.factory = null;
                }
            }
        }

        return (T) result;
    }

    /**
     * A provider that is already scoped is returned as is, so it is never wrapped twice.
     */
    public static <P extends Injection.Provider<T>, T> Injection.Provider<T> create(P delegate) {
        Preconditions.requireInstance(delegate);
        return (delegate instanceof ScopedSingletonProvider) ? delegate :
            new ScopedSingletonProvider<>(delegate);
    }
}
