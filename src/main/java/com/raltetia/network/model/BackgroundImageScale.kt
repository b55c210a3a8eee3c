package com.raltetia.network.model

import kotlinx.serialization.Serializable

/**
 * How a background image is scaled into its node. Sent and read under the constant names.
 */
@Serializable
enum class BackgroundImageScale { Crop, Fit, Fill }
