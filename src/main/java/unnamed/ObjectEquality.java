package unnamed;

public final class ObjectEquality {
    private ObjectEquality() {
    }

    public static boolean nullSafeEquals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
