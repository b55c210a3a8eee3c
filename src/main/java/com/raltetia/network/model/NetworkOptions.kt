/*
 * Carries one required boolean flag in a data class that kotlinx.serialization can encode and
 * decode.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

@Serializable
data class NetworkOptions(
    val useDiagnosticEvents: Boolean,
)
