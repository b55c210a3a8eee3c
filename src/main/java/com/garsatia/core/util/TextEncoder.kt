package com.garsatia.core.util

/**
 * Turns bytes into text, and pasted text into the payload properties that describe it without
 * carrying it.
 */
object TextEncoder {
    /**
     * Two lower-case hex digits per byte, e.g. bytes 0x0A and 0xFF give "0aff".
     */
    fun encode(bytes: ByteArray): String = bytes.joinToString("") { "%02x".format(it) }

    /**
     * The pasted value's shape: each upper-case letter as "X", lower-case as "x", digit as "0",
     * other characters kept; with its length.
     */
    fun toPayloadMap(value: String): LinkedHashMap<String, out Any?> {
        // e.g. "Ab3-" gives "Xx0-". Letters without case are kept as they are.
        val shape = value.map {
            when {
                it.isUpperCase() -> 'X'
                it.isLowerCase() -> 'x'
                it.isDigit() -> '0'
                else -> it
            }
        }.joinToString("")
        // length counts UTF-16 chars, so one emoji counts as 2.
        return linkedMapOf("pastedValue" to shape, "length" to value.length)
    }
}
