/*
 * Runnable that persists the static LocationKey.lastTimeReceived cache to the
 * LAST_TIME_LOCATION_RECEIVED_SP entry, using the context supplied at construction.
 */
package unnamed;

import android.content.Context;

public final class LastTimeSaver implements Runnable
{
    public final Context context;
    
    public LastTimeSaver(final Context context) {
        this.context = context;
    }
    
    @Override
    public final void run() {
        LocationKey.LAST_TIME_LOCATION_RECEIVED_SP.prefs.writeLong(this.context, LocationKey.lastTimeReceived);
    }
}
