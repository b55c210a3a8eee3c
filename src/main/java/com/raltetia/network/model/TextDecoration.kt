package com.raltetia.network.model

import kotlinx.serialization.Serializable

/**
 * Line drawn with a text. Sent and read under the constant names.
 */
@Serializable
enum class TextDecoration { Underline, StrikeThrough, None }
