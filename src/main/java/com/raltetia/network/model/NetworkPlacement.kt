/*
 * Holds one placement's serializable data: identifiers, a token, layout codes, a target selector,
 * string settings and its slots.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

/**
 * The generated serializer requires the layout code and slot types to be serializable too.
 */
@Serializable
data class NetworkPlacement(
    val id: String,
    val instanceGuid: String,
    val token: String,
    val placementLayoutCode: NetworkPlacementLayoutCode?,
    val offerLayoutCode: String,
    val targetElementSelector: String,
    val placementConfigurables: Map<String, String>,
    val slots: List<NetworkSlot>,
)
