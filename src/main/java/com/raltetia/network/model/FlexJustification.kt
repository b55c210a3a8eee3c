package com.raltetia.network.model

import kotlinx.serialization.Serializable

/**
 * Main-axis placement of a container's children. Sent and read under the constant names.
 */
@Serializable
enum class FlexJustification { Start, Center, End }
