package com.raltetia.network.model

import kotlinx.serialization.Serializable

/**
 * Font weights of a text style, from thin (W100) to black (W900). Sent and read under the constant names.
 */
@Serializable
enum class FontWeight { W100, W200, W300, W400, W500, W600, W700, W800, W900 }
