package com.raltetia.network.api

import kotlinx.serialization.Serializable

/**
 * Style of a font of the init response, sent under the constant names.
 */
@Serializable
enum class NetworkFontItemStyle { Normal, Italic, Bold }
