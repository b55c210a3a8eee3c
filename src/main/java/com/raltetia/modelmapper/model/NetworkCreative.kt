/*
 * Describes one creative as serializable data: its two identifiers, a token, its response options
 * and a string-to-string copy map.
 */
package com.raltetia.modelmapper.model

import com.raltetia.network.model.NetworkResponseOption
import kotlinx.serialization.Serializable

/**
 * Every property is required, so decoding fails when any field is absent.
 */
@Serializable
data class NetworkCreative(
    val referralCreativeId: String,
    val instanceGuid: String,
    val token: String,
    val responseOptions: List<NetworkResponseOption>,
    val copy: Map<String, String>
)
