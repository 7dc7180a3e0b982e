/*
 * Static helpers that turn a scan request into JSON: signalToJson adds the signal fields through
 * appendSignalData and nests the scan location built by locationToJson.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON records that are queued and uploaded for signals and locations.
 */
public final class BatchPayloadBuilder {

    /**
     * One signal's record: the in/out (or first-sighting) flag, left out when null, the signal
     * data and the location of the scan when there is one.
     */
    public static JSONObject signalToJson(RequestContext request, Boolean inOut, Context context) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("inout", inOut);
        // The signal fields go on the same object as inout, not under a nested key.
        appendSignalData(context, json, request.beacon);
        if (request.location != null) {
            json.put("location", locationToJson(request.location, context));
        }
        return json;
    }

    /**
     * The keys LocationKey.getLastLocation reads back; the time is kept apart.
     */
    public static JSONObject locationToJson(LastLocation location, Context context) throws JSONException {
        // Renaming a key here breaks reading the location back, because the reader relies on these
        // exact names.
        JSONObject json = new JSONObject();
        json.put("lat", location.latitude);
        json.put("lon", location.longitude);
        json.put("acc", location.accuracy);
        json.put("alt", location.altitude);
        json.put("spd", location.speed);
        json.put("dir", location.bearing);
        return json;
    }

    public static void appendSignalData(Context context, JSONObject json, BeaconSignal signal) throws JSONException {
        // The key is read from BuildDataStore entry 1 on every call.
        json.put("apikey", BuildDataStore.getString(1, context));
        json.put("mm", signal.getIdentifier());
        json.put("useCase", signal.useCase);
        // The signal's own JSON is nested under "signal", while its identifier and use case also
        // sit at the top level.
        json.put("signal", signal.toJson());
    }
}
