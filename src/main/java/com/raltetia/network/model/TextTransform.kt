package com.raltetia.network.model

import kotlinx.serialization.Serializable

/**
 * Case change applied to a text. Sent and read under the constant names.
 */
@Serializable
enum class TextTransform { Uppercase, Lowercase, Capitalize, None }
