/*
 * Builds the registration body from the API key stored under BuildDataStore key 1, the caller's
 * hex id and the package name. It adds the device's OS level, brand and model, plus a fixed SDK
 * version string.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The body of the registration POST.
 */
public final class RegistrationPayload {
    private RegistrationPayload() {
    }

    public static JSONObject build(String hexResult, Context context) throws JSONException {
        return new JSONObject()
                .put("apikey", BuildDataStore.getString(1, context))
                .put("id", hexResult)
                .put("pkg", context.getPackageName())
                .put("os", Build.VERSION.SDK_INT)
                .put("brand", Build.BRAND)
                .put("model", Build.MODEL)
                .put("version", "3.15.14");
    }
}
