package com.garsatia.core.model

import kotlinx.serialization.Serializable

/**
 * When, where and in which session an event was made.
 */
@Serializable
data class EventMeta(
    val platform: String,
    val sessionId: String?,
    val signature: String?,
    val pageTitle: String?,
    val timestampCreated: Long
)
