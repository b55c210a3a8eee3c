package atd.util;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** The text encoding of the SDK's payloads. */
public final class Encodings {
    /**
     * Payload text is UTF-8. Use this constant, not the platform default charset.
     */
    public static final Charset CHARSET = StandardCharsets.UTF_8;

    private Encodings() {
    }
}
