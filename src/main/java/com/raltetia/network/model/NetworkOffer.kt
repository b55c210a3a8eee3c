/*
 * Serializable campaign offer with one creative; catalogItems falls back to an empty list when
 * missing from input.
 */
package com.raltetia.network.model

import com.raltetia.modelmapper.model.NetworkCatalogItem
import kotlinx.serialization.Serializable

@Serializable
data class NetworkOffer(
    val campaignId: String,
    val creative: NetworkCreative,
    val catalogItems: List<NetworkCatalogItem> = listOf(),
)
