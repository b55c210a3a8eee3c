package sdk.property

/** Reads a device setting by its key. */
interface PropertyReader {
    /**
     * The result is nullable, so callers must allow for a key with no value.
     */
    fun read(key: String): String?
}
