/*
 * Exposes a TileProvider through TileProviderStub: each getTile call goes to it with x, y and zoom
 * unchanged, and its Tile is returned.
 */
package map.options;

import delegate.TileProviderStub;

final class TileProviderAdapter extends TileProviderStub {
    final TileProvider tileProvider;

    TileProviderAdapter(final TileOverlayOptions tileOverlayOptions, final TileProvider tileProvider) {
        this.tileProvider = tileProvider;
    }

    @Override
    public final Tile getTile(final int x, final int y, final int zoom) {
        return this.tileProvider.getTile(x, y, zoom);
    }
}
