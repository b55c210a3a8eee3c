package com.raltetia.modelmapper.model

import com.raltetia.network.model.NetworkCreativeImage
import kotlinx.serialization.Serializable

/**
 * A product of an offer's catalog; its guid and token go with the events about it, the rest with
 * the cart events and its entry of a catalog collection.
 */
@Serializable
data class NetworkCatalogItem(
    val catalogItemId: String,
    val instanceGuid: String,
    val token: String,
    val title: String = "",
    val description: String = "",
    val price: Double = 0.0,
    val currency: String = "",
    val linkedProductId: String = "",
    val providerData: String = "",
    val images: Map<String, NetworkCreativeImage>? = null,
)
