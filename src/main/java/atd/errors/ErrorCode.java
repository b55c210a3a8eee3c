package atd.errors;

/** Internal errors, thrown unchecked. */
public enum ErrorCode {
    CRYPTO_FAILURE;

    public RuntimeException toException() {
        // The message is the constant's name, for example CRYPTO_FAILURE.
        return new IllegalStateException(name());
    }
}
