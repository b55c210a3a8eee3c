package com.garsatia.core.util.encoderdecoder.json

import kotlinx.serialization.json.Json

/**
 * The JSON format of work input data, the same settings as the HTTP converter.
 */
object JsonFormats {
    /**
     * Input with extra fields still decodes, and bad values for non-null fields fall back to their
     * defaults.
     */
    private val json = Json {
        isLenient = true
        ignoreUnknownKeys = true
        coerceInputValues = true
        explicitNulls = false
        encodeDefaults = true
    }

    fun getJson(): Json = json
}
