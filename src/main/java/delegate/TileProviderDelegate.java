package delegate;

import android.os.IInterface;
import android.os.RemoteException;

import map.options.Tile;

public interface TileProviderDelegate extends IInterface {
    Tile getTile(int x, int y, int zoom) throws RemoteException;
}
