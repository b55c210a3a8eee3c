package atd.lookup

/** Reads a device setting by its key. */
interface ValueSource {
    /**
     * Null means no value. The flag parameters report that as NULL_OR_BLANK.
     */
    fun getValue(key: String): String?
}
