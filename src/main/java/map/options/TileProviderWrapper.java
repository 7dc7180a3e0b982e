package map.options;

import android.os.RemoteException;

import delegate.TileProviderDelegate;

/**
 * Presents TileOverlayOptions' delegate as a TileProvider. The delegate is fetched once, here in
 * the constructor.
 */
final class TileProviderWrapper implements TileProvider
{
    final TileOverlayOptions tileOverlay;
    private final TileProviderDelegate delegate;
    TileProviderWrapper(final TileOverlayOptions tileOverlay)
    {
        this.tileOverlay = tileOverlay;
        this.delegate = TileOverlayOptions.getDelegate(tileOverlay);
    }

    @Override
    public final Tile getTile(final int x, final int y, final int zoom)
    {
        try
        {
            return this.delegate.getTile(x, y, zoom);
        }
        catch (RemoteException ex)
        {
            // a failed remote call yields no tile
            return null;
        }
    }
}
