/*
 * Carries four string-typed event values that kotlinx.serialization can encode and decode as one
 * object.
 */
package com.raltetia.network.model.event

import kotlinx.serialization.Serializable

@Serializable
data class NetworkObjectData(
    val durationMs: String,
    val isSupported: String,
    val trigger: String,
    val browserType: String,
)
