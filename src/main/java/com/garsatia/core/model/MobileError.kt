package com.garsatia.core.model

import kotlinx.serialization.Serializable

/**
 * One error of the SDK, as the mobile report sends it.
 */
@Serializable
data class MobileError(
    val eventType: Long,
    val sessionId: String,
    val name: String,
    val exceptionMessage: String?,
    val error: ErrorMetadata
)
