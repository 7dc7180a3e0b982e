/*
 * Packs pending event tokens into a JSON upload body that carries the API key, the package name
 * and the tokens.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The pending event tokens of one upload, with who sends them.
 */
public final class EventBatch {
    public final ArrayList tokens;
    public final JSONObject body;

    private EventBatch(ArrayList tokens, JSONObject body) {
        this.tokens = tokens;
        this.body = body;
    }

    public static EventBatch create(ArrayList tokens, Context context) throws JSONException {
        // The copy lets the caller keep changing its own list; tokens and the events array both
        // come from this one copy, so what is removed after upload matches what was sent.
        ArrayList copy = new ArrayList(tokens);
        JSONObject body = new JSONObject()
                .put("apikey", BuildDataStore.getString(1, context))
                .put("pkg", context.getPackageName())
                .put("events", new JSONArray(copy));
        return new EventBatch(copy, body);
    }
}
