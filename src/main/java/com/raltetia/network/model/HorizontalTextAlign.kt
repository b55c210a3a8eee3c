package com.raltetia.network.model

import kotlinx.serialization.Serializable

/**
 * Horizontal alignment of a text in its box. Sent and read under the constant names.
 */
@Serializable
enum class HorizontalTextAlign { Start, Center, End, Justify }
