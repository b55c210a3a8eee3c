/*
 * Serializable real-time event carrying its type and payload as plain strings.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

@Serializable
data class NetworkRealTimeEventData(
    val eventType: String,
    val payload: String,
)
