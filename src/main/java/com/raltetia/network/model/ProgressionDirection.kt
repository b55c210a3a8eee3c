package com.raltetia.network.model

import kotlinx.serialization.Serializable

/**
 * Direction a progress control moves the offer progression. Sent and read under the constant names.
 */
@Serializable
enum class ProgressionDirection { Forward, Backward }
