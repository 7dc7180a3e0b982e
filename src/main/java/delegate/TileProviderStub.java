package delegate;

import android.os.Binder;
import android.os.IBinder;

/**
 * A local tile provider delegate that travels in a parcel as its own binder.
 */
public abstract class TileProviderStub extends Binder implements TileProviderDelegate {
    private static final String DESCRIPTOR = "delegate.TileProviderDelegate";

    public TileProviderStub() {
        attachInterface(this, DESCRIPTOR);
    }

    /**
     * Returns the delegate behind a binder written by this process, or null for a null binder.
     */
    public static TileProviderDelegate asInterface(final IBinder binder) {
        if (binder == null) {
            return null;
        }
        return (TileProviderDelegate) binder.queryLocalInterface(DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
