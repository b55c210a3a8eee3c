/*
 * Serializable slot record holding an instance GUID, a token and an optional offer; because the
 * offer defaults to null, input may omit it.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

@Serializable
public data class NetworkSlot(
    val instanceGuid: String,
    val token: String,
    val offer: NetworkOffer? = null
)
