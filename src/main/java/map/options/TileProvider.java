package map.options;

public interface TileProvider {
    Tile getTile(int x, int y, int zoom);
}
