package map.options;

import android.os.IBinder;

import delegate.TileProviderDelegate;
import delegate.TileProviderStub;

/**
 * Tile overlay settings rebuilt from a parcel; the tile provider arrives as the binder of its
 * delegate, or is wrapped by tileProvider.
 */
public final class TileOverlayOptions {
    private TileProviderDelegate delegate;
    final boolean visible;
    final float zIndex;
    final boolean fadeIn;
    final float transparency;

    TileOverlayOptions(final IBinder binder, final boolean visible, final float zIndex, final boolean fadeIn, final float transparency) {
        this.delegate = TileProviderStub.asInterface(binder);
        this.visible = visible;
        this.zIndex = zIndex;
        this.fadeIn = fadeIn;
        this.transparency = transparency;
    }

    public TileOverlayOptions tileProvider(final TileProvider tileProvider) {
        this.delegate = new TileProviderAdapter(this, tileProvider);
        return this;
    }

    static TileProviderDelegate getDelegate(final TileOverlayOptions options) {
        return options.delegate;
    }
}
