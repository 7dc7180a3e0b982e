/*
 * Collects the settings for a new map marker and writes them into a parcel under field ids 2 to
 * 21, with 16 unused. The package-private constructor takes the values back in decoded form,
 * turning the icon binder into a BitmapDescriptor and the info-window binder into a View. Setters
 * return this so calls can be chained, and setPosition is the only one that checks its argument.
 */
package map.options;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.maps.model.LatLng;

import dynamic.WrappedObject;
import dynamic.Wrappers;

import unnamed.ParcelWriter;

public class MarkerOptions extends AbstractSafeParcelable {
    public static final Parcelable.Creator<MarkerOptions> CREATOR = new MarkerOptionsCreator();
    private BitmapDescriptor icon;
    private LatLng position;
    private String title;
    private String snippet;
    /**
     * The starting anchor is (0.5, 1.0) and the info-window anchor (0.5, 0.0); setAnchor and
     * setInfoWindowAnchor each replace both values of a pair together.
     */
    private float anchorU = 0.5f;
    private float anchorV = 1.0f;
    private boolean draggable;
    private boolean visible = true;
    private boolean flat = false;
    private float rotation = 0.0f;
    private float infoWindowAnchorU = 0.5f;
    private float infoWindowAnchorV = 0.0f;
    private float alpha = 1.0f;
    /**
     * zIndex and infoWindowLayer have no initializer and start at 0.
     */
    private float zIndex;
    /**
     * displayLayer, infoWindowLayer, infoWindowView, contentDescription and infoWindowAlpha are
     * set only by the package-private constructor; on a no-argument instance they stay 0 or null.
     */
    private int displayLayer = 0;
    private int infoWindowLayer;
    /**
     * Held as a live View; writeToParcel sends it as a wrapper's binder, and the constructor
     * unwraps it again.
     */
    private View infoWindowView;
    private String contentDescription;
    /**
     * Starts at 0, unlike alpha, which starts at 1.
     */
    private float infoWindowAlpha;

    public MarkerOptions() {
    }

    /**
     * Takes values decoded from a parcel. Unlike setPosition it accepts a null position, and every
     * field default, including visible and the anchors, is replaced by the arguments.
     */
    MarkerOptions(final LatLng position, final String title, final String snippet, final IBinder iconBinder, final float anchorU, final float anchorV, final boolean draggable, final boolean visible, final boolean flat, final float rotation, final float infoWindowAnchorU, final float infoWindowAnchorV, final float alpha, final float zIndex, final int displayLayer, final IBinder infoWindowViewBinder, final int infoWindowLayer, final String contentDescription, final float infoWindowAlpha) {
        this.position = position;
        this.title = title;
        this.snippet = snippet;
        // A null binder means no icon; otherwise the binder is turned back into a WrappedObject
        // and held in a new BitmapDescriptor.
        if (iconBinder == null) {
            this.icon = null;
        } else {
            this.icon = new BitmapDescriptor(WrappedObject.Stub.asInterface(iconBinder));
        }
        this.anchorU = anchorU;
        this.anchorV = anchorV;
        this.draggable = draggable;
        this.visible = visible;
        this.flat = flat;
        this.rotation = rotation;
        this.infoWindowAnchorU = infoWindowAnchorU;
        this.infoWindowAnchorV = infoWindowAnchorV;
        this.alpha = alpha;
        this.zIndex = zIndex;
        this.infoWindowLayer = infoWindowLayer;
        this.displayLayer = displayLayer;
        // The View is unwrapped only when asInterface returns a wrapper; if it returns null,
        // infoWindowView stays null.
        final WrappedObject viewWrapper = WrappedObject.Stub.asInterface(infoWindowViewBinder);
        View view = null;
        if (viewWrapper != null) {
            // The cast requires the wrapped object to be a View; any other type throws
            // ClassCastException.
            view = (View) Wrappers.unwrap(viewWrapper);
        }
        this.infoWindowView = view;
        this.contentDescription = contentDescription;
        this.infoWindowAlpha = infoWindowAlpha;
    }

    public MarkerOptions setAlpha(final float alpha) {
        this.alpha = alpha;
        return this;
    }

    public MarkerOptions setAnchor(final float anchorU, final float anchorV) {
        this.anchorU = anchorU;
        this.anchorV = anchorV;
        return this;
    }

    public MarkerOptions setDraggable(final boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOptions setFlat(final boolean flat) {
        this.flat = flat;
        return this;
    }

    public float getAlpha() {
        return this.alpha;
    }

    public float getAnchorU() {
        return this.anchorU;
    }

    public float getAnchorV() {
        return this.anchorV;
    }

    public float getInfoWindowAnchorU() {
        return this.infoWindowAnchorU;
    }

    public float getInfoWindowAnchorV() {
        return this.infoWindowAnchorV;
    }

    public LatLng getPosition() {
        return this.position;
    }

    public float getRotation() {
        return this.rotation;
    }

    public String getSnippet() {
        return this.snippet;
    }

    public String getTitle() {
        return this.title;
    }

    public float getZIndex() {
        return this.zIndex;
    }

    public MarkerOptions setIcon(final BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions setInfoWindowAnchor(final float infoWindowAnchorU, final float infoWindowAnchorV) {
        this.infoWindowAnchorU = infoWindowAnchorU;
        this.infoWindowAnchorV = infoWindowAnchorV;
        return this;
    }

    public boolean isDraggable() {
        return this.draggable;
    }

    public boolean isFlat() {
        return this.flat;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public MarkerOptions setPosition(final LatLng position) {
        // The check applies only here, since the parcel constructor stores a null position as
        // given.
        if (position == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        this.position = position;
        return this;
    }

    public MarkerOptions setRotation(final float rotation) {
        this.rotation = rotation;
        return this;
    }

    public MarkerOptions setSnippet(final String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions setTitle(final String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions setVisible(final boolean visible) {
        this.visible = visible;
        return this;
    }

    public MarkerOptions setZIndex(final float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public final int getDisplayLayer() {
        return this.displayLayer;
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int n) {
        // beginObject returns the start position that endObject needs to finish this object, and
        // the reader must use the same ids.
        final int start = ParcelWriter.beginObject(parcel);
        ParcelWriter.writeParcelable(parcel, 2, this.getPosition(), n, false);
        ParcelWriter.writeString(parcel, 3, this.getTitle(), false);
        ParcelWriter.writeString(parcel, 4, this.getSnippet(), false);
        final BitmapDescriptor icon = this.icon;
        // Writes null when no icon is set; otherwise it writes the binder of the icon's
        // WrappedObject, which the constructor wraps again.
        ParcelWriter.writeBinder(parcel, 5, (icon == null) ? null : icon.getWrapper().asBinder(), false);
        ParcelWriter.writeFloat(parcel, 6, this.getAnchorU());
        ParcelWriter.writeFloat(parcel, 7, this.getAnchorV());
        ParcelWriter.writeBoolean(parcel, 8, this.isDraggable());
        ParcelWriter.writeBoolean(parcel, 9, this.isVisible());
        ParcelWriter.writeBoolean(parcel, 10, this.isFlat());
        ParcelWriter.writeFloat(parcel, 11, this.getRotation());
        ParcelWriter.writeFloat(parcel, 12, this.getInfoWindowAnchorU());
        ParcelWriter.writeFloat(parcel, 13, this.getInfoWindowAnchorV());
        ParcelWriter.writeFloat(parcel, 14, this.getAlpha());
        ParcelWriter.writeFloat(parcel, 15, this.getZIndex());
        // Id 16 is never written, so the ids jump from 15 to 17.
        ParcelWriter.writeInt(parcel, 17, this.displayLayer);
        // The View goes through Wrappers.wrap and is sent as a binder, which the constructor
        // reverses with WrappedObject.Stub.asInterface and Wrappers.unwrap.
        ParcelWriter.writeBinder(parcel, 18, Wrappers.wrap(this.infoWindowView).asBinder(), false);
        ParcelWriter.writeInt(parcel, 19, this.infoWindowLayer);
        ParcelWriter.writeString(parcel, 20, this.contentDescription, false);
        ParcelWriter.writeFloat(parcel, 21, this.infoWindowAlpha);
        ParcelWriter.endObject(parcel, start);
    }
}
