/*
 * Abstract scan listener: subclasses handle a failure code, a single result with its callback
 * type, and a batch of results.
 */
package unnamed;

import java.util.List;

/**
 * Receiver of scan callbacks: an error code, one result, or a batch of results.
 */
public abstract class ListenerAdapter {
    public abstract void onStatus(int errorCode);

    public abstract void onItem(int callbackType, BleScanResult result);

    public abstract void onList(List<BleScanResult> results);
}
