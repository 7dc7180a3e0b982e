/*
 * Keeps only the context it is built with; no network status is read in this code.
 */
package unnamed;

import android.content.Context;

/**
 * Holds the context the SDK's network status is read with.
 */
public final class NetworkStatusReporter {
    public final Context context;

    public NetworkStatusReporter(Context context) {
        this.context = context;
    }
}
