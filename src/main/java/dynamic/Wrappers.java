package dynamic;

public final class Wrappers {
    private Wrappers() {
    }

    public static WrappedObject wrap(final Object object) {
        return new Holder(object);
    }

    public static Object unwrap(final WrappedObject wrapper) {
        return ((Holder) wrapper).object;
    }

    private static final class Holder extends WrappedObject.Stub {
        final Object object;

        Holder(final Object object) {
            this.object = object;
        }
    }
}
