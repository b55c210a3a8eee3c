package atd.keys;

import org.json.JSONException;
import org.json.JSONObject;

/** Reads an ephemeral key from its JSON text. */
public final class EphemeralKeyParser {
    private EphemeralKeyParser() {
    }

    public static EphemeralKey parseKey(String json) throws JSONException {
        // Throws JSONException when the text is not a JSON object.
        return new EphemeralKey(new JSONObject(json));
    }
}
