package atd.keys;

import org.json.JSONObject;

/** An ephemeral public key in its JSON (JWK) form. */
public final class EphemeralKey {
    private final JSONObject jwk;

    public EphemeralKey(JSONObject jwk) {
        this.jwk = jwk;
    }

    /**
     * Returns the same JSONObject, so changes to it show through this key.
     */
    public Object toJsonValue() {
        return jwk;
    }
}
