package map.options;

import delegate.TileProviderStub;

final class TileProviderAdapter extends TileProviderStub {
    final TileProvider tileProvider;

    /**
     * The options argument is not kept; only the provider is.
     */
    TileProviderAdapter(final TileOverlayOptions tileOverlayOptions, final TileProvider tileProvider) {
        this.tileProvider = tileProvider;
    }

    @Override
    public final Tile getTile(final int n, final int n2, final int n3) {
        // There is no try/catch here, so exceptions from the provider reach the caller.
        return this.tileProvider.getTile(n, n2, n3);
    }
}
