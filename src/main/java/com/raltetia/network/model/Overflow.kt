package com.raltetia.network.model

import kotlinx.serialization.Serializable

/**
 * What a container does with content larger than itself. Sent and read under the constant names.
 */
@Serializable
enum class Overflow { Hidden, Visible }
