package com.garsatia.core.model

import kotlinx.serialization.Serializable

/**
 * Names the SDK action an error report comes from.
 */
@Serializable
data class ErrorMetadata(val action: String)
