package map.options;

public final class Tile {
    public final int width;
    public final int height;
    public final byte[] data;

    public Tile(final int width, final int height, final byte[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }
}
