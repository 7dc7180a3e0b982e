/*
 * A line cap that carries a bitmap and a reference width. The width defaults to 10 and must be
 * greater than zero.
 */
package map.options;

import common.Checks;

public final class CustomCap extends Cap
{
    public final BitmapDescriptor bitmapDescriptor;
    public final float refWidth;
    public CustomCap(final BitmapDescriptor bitmapDescriptor)
    {
        this(bitmapDescriptor, 10.0f);
    }
    public CustomCap(final BitmapDescriptor bitmapDescriptor, final float refWidth)
    {
        // The null check runs inside the super call, before refWidth is checked, so a null bitmap
        // is reported first even when refWidth is also invalid.
        super(Checks.checkNotNull(bitmapDescriptor, "bitmapDescriptor must not be null"), refWidth);
        if (refWidth <= 0.0f)
        {
            throw new IllegalArgumentException("refWidth must be positive");
        }
        this.bitmapDescriptor = bitmapDescriptor;
        this.refWidth = refWidth;
    }

    @Override
    public String toString()
    {
        final String value = String.valueOf(this.bitmapDescriptor);
        final float refWidth = this.refWidth;
        // The capacity is only a size hint; the builder grows if the float text needs more room.
        final StringBuilder sb = new StringBuilder(value.length() + 48);
        sb.append("[CustomCap: bitmapDescriptor=");
        sb.append(value);
        sb.append(" refWidth=");
        sb.append(refWidth);
        sb.append(']');
        return sb.toString();
    }
}
