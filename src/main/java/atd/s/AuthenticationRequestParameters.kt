package atd.s

/** Reads a device setting by its key. */
interface AuthenticationRequestParameters {
    fun AuthenticationRequestParameters(key: String): String?
}
