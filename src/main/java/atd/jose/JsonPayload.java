package atd.jose;

import android.util.Base64;

import atd.parsing.ParsingException;
import atd.util.Encodings;
import atd.validation.ValidationError;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/** A JSON payload held as bytes, carried as base64url text; clear() wipes the bytes. */
public class JsonPayload {
    /**
     * URL-safe alphabet with no '=' padding and no line breaks. getEncoded and the parsing
     * constructor use the same flags, so their output and input match.
     */
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;
    private final byte[] payload;

    protected JsonPayload(byte[] payload) {
        // Keeps the caller's array without copying it. clear() therefore also zeroes that array.
        this.payload = payload;
    }

    /**
     * Reads base64url text. Characters outside its alphabet are skipped, not refused; only text
     * that still cannot be decoded fails with the given error.
     */
    protected JsonPayload(String encoded, ValidationError error) throws ParsingException {
        try {
            payload = Base64.decode(encoded, FLAGS);
        } catch (IllegalArgumentException e) {
            // The wrapping ParsingException carries only the given error; the cause is not kept.
            throw new ParsingException(error);
        }
    }

    public final JSONObject getPayload() throws JSONException {
        // Throws JSONException when the bytes are not a JSON object.
        return new JSONObject(new String(payload, Encodings.CHARSET));
    }

    /** The payload as base64url text, as the parsing constructor reads it. */
    public final String getEncoded() {
        return Base64.encodeToString(payload, FLAGS);
    }

    public void clear() {
        // Zeroes the bytes in place. getPayload and getEncoded then see the zeroed contents.
        Arrays.fill(payload, (byte) 0);
    }
}
