/*
 * Holds the settings for drawing a circle on a map and writes them into a parcel under field ids 2
 * through 10. Setters return the same instance so calls can be chained, and setCenter is the only
 * setter that checks its argument. CircleOptionsCreator, held as CREATOR, reads the same ids back
 * and passes the values to the package-private constructor.
 */
package map.options;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.maps.model.LatLng;

import common.Checks;

import java.util.List;

import unnamed.ParcelWriter;

public final class CircleOptions extends AbstractSafeParcelable
{
    /**
     * The platform uses this to rebuild instances from a parcel; it maps each field id back to one
     * argument of the package-private constructor.
     */
    public static final Parcelable.Creator<CircleOptions> CREATOR = new CircleOptionsCreator();
    private LatLng center;
    private double radius;
    private float strokeWidth;
    private int strokeColor;
    private int fillColor;
    private float zIndex;
    private boolean visible;
    private boolean clickable;
    /**
     * Holds PatternItem objects such as Dash and Gap; null means no pattern has been set, and the
     * list passed to the constructor is kept as given.
     */
    private List strokePattern;
    /**
     * Starting values are no center, zero radius, stroke width 10, opaque black stroke, visible,
     * not clickable and no stroke pattern.
     */
    public CircleOptions()
    {
        this.center = null;
        this.radius = 0.0;
        this.strokeWidth = 10.0f;
        // The stroke starts opaque black. The fill default
        // of 0 is fully transparent.
        this.strokeColor = Color.BLACK;
        this.fillColor = 0;
        this.zIndex = 0.0f;
        this.visible = true;
        this.clickable = false;
        this.strokePattern = null;
    }
    /**
     * Used by CircleOptionsCreator with values decoded from a parcel, so it does none of the null
     * checking setCenter does and may receive a null center.
     */
    CircleOptions(LatLng center, double radius, float strokeWidth, int strokeColor, int fillColor, float zIndex, boolean visible, boolean clickable, List strokePattern)
    {
        this.center = center;
        this.radius = radius;
        this.strokeWidth = strokeWidth;
        this.strokeColor = strokeColor;
        this.fillColor = fillColor;
        this.zIndex = zIndex;
        this.visible = visible;
        this.clickable = clickable;
        this.strokePattern = strokePattern;
    }

    public CircleOptions setCenter(final LatLng center)
    {
        // Null is rejected here, although both constructors can leave center null.
        Checks.checkNotNull(center, "center must not be null.");
        this.center = center;
        return this;
    }

    public CircleOptions setClickable(final boolean clickable)
    {
        this.clickable = clickable;
        return this;
    }

    public CircleOptions setFillColor(final int fillColor)
    {
        this.fillColor = fillColor;
        return this;
    }

    public LatLng getCenter()
    {
        return this.center;
    }

    public int getFillColor()
    {
        return this.fillColor;
    }

    public double getRadius()
    {
        return this.radius;
    }

    public int getStrokeColor()
    {
        return this.strokeColor;
    }

    /**
     * Returns the stored list itself, so changes made through it change these options; null when
     * no pattern is set.
     */
    public List<PatternItem> getStrokePattern()
    {
        return this.strokePattern;
    }

    public float getStrokeWidth()
    {
        return this.strokeWidth;
    }

    public float getZIndex()
    {
        return this.zIndex;
    }

    public boolean isClickable()
    {
        return this.clickable;
    }

    public boolean isVisible()
    {
        return this.visible;
    }

    /**
     * No range check is done, so zero or negative radii are stored as given.
     */
    public CircleOptions setRadius(final double radius)
    {
        this.radius = radius;
        return this;
    }

    public CircleOptions setStrokeColor(final int strokeColor)
    {
        this.strokeColor = strokeColor;
        return this;
    }

    public CircleOptions setStrokeWidth(final float strokeWidth)
    {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public CircleOptions setVisible(final boolean visible)
    {
        this.visible = visible;
        return this;
    }

    public CircleOptions setZIndex(final float zIndex)
    {
        this.zIndex = zIndex;
        return this;
    }

    @Override
    public final void writeToParcel(final Parcel parcel, final int n)
    {
        // beginObject returns the start position that endObject needs to close this object, and
        // the ids below must match the cases in CircleOptionsCreator.
        final int start = ParcelWriter.beginObject(parcel);
        // The caller's flags are passed on so the LatLng writes itself with the same parcel flags.
        ParcelWriter.writeParcelable(parcel, 2, this.getCenter(), n, false);
        ParcelWriter.writeDouble(parcel, 3, this.getRadius());
        ParcelWriter.writeFloat(parcel, 4, this.getStrokeWidth());
        ParcelWriter.writeInt(parcel, 5, this.getStrokeColor());
        ParcelWriter.writeInt(parcel, 6, this.getFillColor());
        ParcelWriter.writeFloat(parcel, 7, this.getZIndex());
        ParcelWriter.writeBoolean(parcel, 8, this.isVisible());
        ParcelWriter.writeBoolean(parcel, 9, this.isClickable());
        ParcelWriter.writeTypedList(parcel, 10, this.getStrokePattern(), false);
        ParcelWriter.endObject(parcel, start);
    }
}
