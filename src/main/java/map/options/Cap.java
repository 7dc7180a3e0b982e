package map.options;

import android.os.IBinder;

import dynamic.WrappedObject;

/**
 * A line end cap. A custom cap carries a bitmap and its reference width; the bitmap travels in a
 * parcel as the binder of its wrapper.
 */
public class Cap {
    static final int TYPE_CUSTOM = 3;
    final int type;
    final BitmapDescriptor bitmapDescriptor;
    final Float refWidth;

    Cap(final int type, final IBinder binder, final Float refWidth) {
        this(type, (binder == null) ? null : new BitmapDescriptor(WrappedObject.Stub.asInterface(binder)), refWidth);
    }

    protected Cap(final BitmapDescriptor bitmapDescriptor, final float refWidth) {
        this(TYPE_CUSTOM, bitmapDescriptor, refWidth);
    }

    private Cap(final int type, final BitmapDescriptor bitmapDescriptor, final Float refWidth) {
        this.type = type;
        this.bitmapDescriptor = bitmapDescriptor;
        this.refWidth = refWidth;
    }
}
