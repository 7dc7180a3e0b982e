/*
 * A pattern element of a given length, passed to PatternItem with type 0; a negative length such
 * as -3 is clamped to 0.
 */
package map.options;

public final class Dash extends PatternItem {
    public final float length;

    public Dash(final float n) {
        super(0, Math.max(n, 0.0f));
        this.length = Math.max(n, 0.0f);
    }

    @Override
    public String toString() {
        final float length = this.length;
        final StringBuilder sb = new StringBuilder(26);
        sb.append("[Dash: length=");
        sb.append(length);
        sb.append("]");
        return sb.toString();
    }
}
