package com.raltetia.network.model

import kotlinx.serialization.Serializable

/**
 * Line style of a border. Sent and read under the constant names.
 */
@Serializable
enum class BorderStyle { Solid, Dashed }
