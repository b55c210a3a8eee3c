package atd.s

/** Reads a device setting by its key. */
interface SettingsReader {
    /**
     * Null means no value. The legacy flag parameter reports that as NULL_OR_BLANK.
     */
    fun read(key: String): String?
}
