package com.raltetia.network.model

import kotlinx.serialization.Serializable

/**
 * Vertical placement of a text against the line's baseline. Sent and read under the constant names.
 */
@Serializable
enum class FontBaselineAlignment { Baseline, Super, Sub }
