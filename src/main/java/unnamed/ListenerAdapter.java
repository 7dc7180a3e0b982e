package unnamed;

import java.util.List;

/**
 * Receiver of scan callbacks: an error code, one result, or a batch of results.
 */
public abstract class ListenerAdapter {
    public abstract void onStatus(int errorCode);

    public abstract void onItem(int callbackType, ScanResult2 result);

    public abstract void onList(List<ScanResult2> results);
}
