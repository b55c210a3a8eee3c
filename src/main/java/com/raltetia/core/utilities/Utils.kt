package com.raltetia.core.utilities

import java.io.IOException
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.CancellationException

object Utils {
    /**
     * Date format of the timestamps sent with events (UTC, milliseconds).
     */
    val roktDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply {
        // The 'Z' in the pattern is a literal, so the zone must be UTC for it to be true.
        timeZone = TimeZone.getTimeZone("UTC")
    }

    /**
     * Keeps only printable ASCII, space through tilde. Tabs and newlines are removed too, so
     * "café\n" becomes "caf".
     */
    fun stripNonAscii(value: String): String = value.replace(Regex("[^\\x20-\\x7E]"), "")

    /**
     * Locale.US keeps the result from depending on the device locale.
     */
    fun safeCapitalize(value: String): String = value.replaceFirstChar { it.titlecase(Locale.US) }

    /**
     * Hash of a map that does not depend on its order (SHA-256 of the sorted entries, hex).
     */
    fun computeHash(map: Map<String, String>): String =
        MessageDigest.getInstance("SHA-256")
            .digest(map.toSortedMap().entries.joinToString("&") { "${it.key}=${it.value}" }.toByteArray())
            .joinToString("") { "%02x".format(it) }

    /**
     * Connection failures and cancellations are not the SDK's faults and are not reported.
     */
    fun Throwable.shouldReportToDiagnostics(): Boolean = this !is IOException && this !is CancellationException

    /**
     * The full stack trace, causes included.
     */
    fun Throwable.toDiagnosticsString(): String = stackTraceToString()
}
