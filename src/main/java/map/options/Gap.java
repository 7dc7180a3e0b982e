/*
 * A pattern element of a given length, passed to PatternItem with type 2; a negative length such
 * as -3 is clamped to 0.
 */
package map.options;

public final class Gap extends PatternItem {
    public final float length;

    public Gap(final float n) {
        super(2, Math.max(n, 0.0f));
        this.length = Math.max(n, 0.0f);
    }

    @Override
    public String toString() {
        final float length = this.length;
        final StringBuilder sb = new StringBuilder(25);
        sb.append("[Gap: length=");
        sb.append(length);
        sb.append("]");
        return sb.toString();
    }
}
