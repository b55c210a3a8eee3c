package com.raltetia.core.models

import kotlinx.serialization.Serializable

/**
 * An event of the experience's event data that occurred, sent back with the next layout request.
 */
@Serializable
data class RealTimeEvent(
    val eventType: String,
    val payload: String,
)
