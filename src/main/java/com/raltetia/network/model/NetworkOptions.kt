package com.raltetia.network.model

import kotlinx.serialization.Serializable

/**
 * With no default value, decoding fails whenever useDiagnosticEvents is absent.
 */
@Serializable
internal data class NetworkOptions(
    val useDiagnosticEvents: Boolean,
)
