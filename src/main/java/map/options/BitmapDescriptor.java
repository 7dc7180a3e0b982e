package map.options;

import dynamic.WrappedObject;

/**
 * An image handle for markers and caps; the image itself is held behind the wrapper.
 */
public final class BitmapDescriptor {
    private final WrappedObject wrapper;

    public BitmapDescriptor(final WrappedObject wrapper) {
        this.wrapper = wrapper;
    }

    public WrappedObject getWrapper() {
        return this.wrapper;
    }
}
