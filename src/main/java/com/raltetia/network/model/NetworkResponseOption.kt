package com.raltetia.network.model

import kotlinx.serialization.Serializable

/**
 * A choice offered by a creative (for example accept or decline).
 */
@Serializable
data class NetworkResponseOption(
    val id: String,
    val action: NetworkAction? = null,
    val instanceGuid: String,
    val token: String,
    val signalType: NetworkSignalType,
    val shortLabel: String? = null,
    val longLabel: String? = null,
    val shortSuccessLabel: String? = null,
    val isPositive: Boolean,
    val url: String? = null,
    val ignoreBranch: Boolean? = null,
)
