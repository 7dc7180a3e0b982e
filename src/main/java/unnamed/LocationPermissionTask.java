/*
 * Holds a context and a location permission level so the preference write can be queued on an
 * executor or handler as a Runnable.
 */
package unnamed;

import android.content.Context;

public final class LocationPermissionTask implements Runnable {

    public final Context context;
    public final int permissionLevel;

    public LocationPermissionTask(Context context, int permissionLevel) {
        this.context = context;
        this.permissionLevel = permissionLevel;
    }

    /**
     * Stores permissionLevel under LAST_PERMISSION_LOCATION on whichever thread runs this task.
     */
    @Override
    public final void run() {
        LocationKey.LAST_PERMISSION_LOCATION.prefs.writeInt(context, permissionLevel);
    }
}
