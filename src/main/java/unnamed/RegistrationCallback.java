/*
 * Handles the result of the registration request for one BeaconScannerBase and mode. On success it
 * parses the JSON reply and writes each value to its preference in turn. A missing or mistyped
 * field throws partway through: values written before it stay stored, and the backoff is raised as
 * for a failed request. Both paths end by clearing the sync flag, whatever the outcome.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

/**
 * Answers the registration POST: stores the user id, token and notification settings the server
 * gives, ends the sync and resets the backoff; a failure ends the sync and raises the backoff.
 */
public final class RegistrationCallback implements Callback<String> {
    public final BeaconScannerBase owner;
    public final Context context;
    /**
     * Used only in the debug log line.
     */
    public final String mode;

    public RegistrationCallback(BeaconScannerBase owner, Context context, String mode) {
        this.owner = owner;
        this.context = context;
        this.mode = mode;
    }

    @Override
    public void onSuccess(String response) {
        AppContainer container = AppContainer.getInstance(context);
        try {
            JSONObject result = new JSONObject(response);
            // The server's device types for exits, and the signal notification's daily window and title.
            NotificationSetting.DEVICE_TYPES_FROM_SERVER.store.writeString(context, result.getJSONArray("deviceTypes").toString());
            NotificationSetting.setInitialTimeRange(context, result.getString("initialRange"));
            NotificationSetting.setFinalTimeRange(context, result.getString("finalRange"));
            NotificationSetting.NOTIFICATION_NAME.store.writeString(context, result.getString("notificationName"));
            // The user id comes from "mm" as a long; it is read again for the log line below.
            PrefKey.USER_ID.pref.writeLong(context, result.getLong("mm"));
            TokenPrefs.saveToken(context, result.getString("token"));
            AppLog.Logger.debug("REG", mode + " registered as " + result.getLong("mm"));
            container.updateRequestState(false);
        } catch (Exception e) {
            AppLog.Logger.error("REG", e);
            container.updateRequestState(true);
        }
        // Sits outside the try, so the flag is cleared after both a parsed and a failed reply.
        container.setSyncing(false);
    }

    @Override
    public void onError(Throwable th) {
        AppLog.Logger.error("REG", th);
        AppContainer container = AppContainer.getInstance(context);
        container.updateRequestState(true);
        container.setSyncing(false);
    }
}
