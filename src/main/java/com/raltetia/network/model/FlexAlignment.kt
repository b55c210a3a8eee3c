package com.raltetia.network.model

import kotlinx.serialization.Serializable

/**
 * Cross-axis placement of a container's children or of one child. Sent and read under the constant names.
 */
@Serializable
enum class FlexAlignment { Start, Center, End, Stretch }
