/*
 * Provider whose get returns, every time, the single non-null value given to of.
 */
package unnamed;

@SuppressWarnings({"WeakerAccess"})
public final class InstanceProvider<T> implements SingletonProvider<T> {

    private final T value;

    private InstanceProvider(T value) {
        this.value = value;
    }

    // A null value is rejected at once with a NullPointerException.
    public static <T> SingletonProvider<T> of(T value) {
        return new InstanceProvider<>(Preconditions.checkNotNull(value, "instance cannot be null"));
    }

    private static final InstanceProvider<Object> NULL_PROVIDER = new InstanceProvider<>(null);

    @Override
    public T get() {
        return value;
    }
}
