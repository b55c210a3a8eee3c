package atd.validation;

/** Checks that a received message can fail. */
public enum ValidationError {
    /**
     * Used when the JWE header is not Base64url text.
     */
    JWE_HEADER_NOT_BASE64URL_ENCODED
}
