/*
 * Serializable wrapper holding a single boolean match value.
 */
package com.raltetia.network.api

import kotlinx.serialization.Serializable

@Serializable
data class NetworkFeatureFlag(
    val match: Boolean,
)
