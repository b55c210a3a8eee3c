package com.raltetia.network.model

import kotlinx.serialization.Serializable

/**
 * Slant of a text style. Sent and read under the constant names.
 */
@Serializable
enum class FontStyle { Normal, Italic }
