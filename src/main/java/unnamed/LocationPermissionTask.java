package unnamed;

import android.content.Context;

public final class LocationPermissionTask implements Runnable {

    public final Context context;
    public final int requestCode;

    public LocationPermissionTask(Context context, int requestCode) {
        this.context = context;
        this.requestCode = requestCode;
    }

    /**
     * Stores requestCode under LAST_PERMISSION_LOCATION on whichever thread runs this task.
     */
    @Override
    public final void run() {
        LocationKey.LAST_PERMISSION_LOCATION.prefs.writeInt(context, requestCode);
    }
}
