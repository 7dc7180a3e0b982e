/*
 * Client-side handle for a map marker that forwards each getter, setter and action to a
 * MarkerDelegate. Every call that reaches the delegate catches RemoteException and rethrows it as
 * MapsRuntimeException, so callers don't have to handle the checked exception. equals and hashCode
 * also go through the delegate, so whether two Marker objects are equal is decided by their
 * delegates, not by object identity.
 */
package map.options;

import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

import common.Checks;

import delegate.MarkerDelegate;

import dynamic.WrappedObject;

public class Marker {
    /**
     * Protected so that subclasses call the same delegate; it is checked for null once, at
     * construction.
     */
    protected final MarkerDelegate delegate;

    public Marker(final MarkerDelegate markerDelegate) {
        this.delegate = Checks.checkNotNull(markerDelegate);
    }

    public String getTitle() {
        try {
            return this.delegate.getTitle();
        } catch (RemoteException ex) {
            throw new MapsRuntimeException(ex);
        }
    }

    public LatLng getPosition() {
        try {
            return this.delegate.getPosition();
        } catch (RemoteException ex) {
            throw new MapsRuntimeException(ex);
        }
    }

    public void hideInfoWindow() {
        try {
            this.delegate.hideInfoWindow();
        } catch (RemoteException ex) {
            throw new MapsRuntimeException(ex);
        }
    }

    public boolean isInfoWindowShown() {
        try {
            return this.delegate.isInfoWindowShown();
        } catch (RemoteException ex) {
            throw new MapsRuntimeException(ex);
        }
    }

    public void showInfoWindow() {
        try {
            this.delegate.showInfoWindow();
        } catch (RemoteException ex) {
            throw new MapsRuntimeException(ex);
        }
    }

    @Override
    public boolean equals(final Object o) {
        // A non-Marker argument returns false without a remote call, and so does null, because
        // instanceof is false for null.
        if (!(o instanceof Marker)) {
            return false;
        }
        try {
            // The other marker's delegate is passed to this one, and the delegate decides
            // equality.
            return this.delegate.equalsRemote(((Marker) o).delegate);
        } catch (RemoteException ex) {
            throw new MapsRuntimeException(ex);
        }
    }

    public void setRotation(final float n) {
        try {
            this.delegate.setRotation(n);
        } catch (RemoteException ex) {
            throw new MapsRuntimeException(ex);
        }
    }

    /**
     * Both values are passed through unchecked; no range is enforced on this side.
     */
    public void setAnchor(final float n, final float n2) {
        try {
            this.delegate.setAnchor(n, n2);
        } catch (RemoteException ex) {
            throw new MapsRuntimeException(ex);
        }
    }

    public void setDraggable(final boolean b) {
        try {
            this.delegate.setDraggable(b);
        } catch (RemoteException ex) {
            throw new MapsRuntimeException(ex);
        }
    }

    @Override
    public int hashCode() {
        try {
            return this.delegate.hashCodeRemote();
        } catch (RemoteException ex) {
            throw new MapsRuntimeException(ex);
        }
    }

    public void setVisible(final boolean b) {
        try {
            this.delegate.setVisible(b);
        } catch (RemoteException ex) {
            throw new MapsRuntimeException(ex);
        }
    }

    public void setIcon(final BitmapDescriptor bitmapDescriptor) {
        try {
            // A null descriptor clears the icon by passing null; otherwise only the descriptor's
            // wrapped object is handed to the delegate.
            if (bitmapDescriptor == null) {
                this.delegate.setIcon(null);
                return;
            }
            final WrappedObject wrapper = bitmapDescriptor.getWrapper();
            this.delegate.setIcon(wrapper);
        } catch (RemoteException ex) {
            throw new MapsRuntimeException(ex);
        }
    }

    public void setInfoWindowAnchor(final float n, final float n2) {
        try {
            this.delegate.setInfoWindowAnchor(n, n2);
        } catch (RemoteException ex) {
            throw new MapsRuntimeException(ex);
        }
    }

    public void setPosition(final LatLng latLng) {
        // The null check runs before any remote call and throws IllegalArgumentException, not the
        // MapsRuntimeException used for remote failures.
        if (latLng == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        try {
            this.delegate.setPosition(latLng);
        } catch (RemoteException ex) {
            throw new MapsRuntimeException(ex);
        }
    }

    public void setAlpha(final float n) {
        try {
            this.delegate.setAlpha(n);
        } catch (RemoteException ex) {
            throw new MapsRuntimeException(ex);
        }
    }

    /**
     * Null is passed through to the delegate without a check.
     */
    public void setSnippet(final String s) {
        try {
            this.delegate.setSnippet(s);
        } catch (RemoteException ex) {
            throw new MapsRuntimeException(ex);
        }
    }

    public void setTitle(final String s) {
        try {
            this.delegate.setTitle(s);
        } catch (RemoteException ex) {
            throw new MapsRuntimeException(ex);
        }
    }

    public void setFlat(final boolean b) {
        try {
            this.delegate.setFlat(b);
        } catch (RemoteException ex) {
            throw new MapsRuntimeException(ex);
        }
    }

    public void setZIndex(final float n) {
        try {
            this.delegate.setZIndex(n);
        } catch (RemoteException ex) {
            throw new MapsRuntimeException(ex);
        }
    }

    public void remove() {
        try {
            this.delegate.remove();
        } catch (RemoteException ex) {
            throw new MapsRuntimeException(ex);
        }
    }
}
