package com.raltetia.modelmapper.model

import kotlinx.serialization.Serializable

/**
 * A product of an offer's catalog; its guid and token go with the events about it.
 */
@Serializable
data class NetworkCatalogItem(
    val catalogItemId: String,
    val instanceGuid: String,
    val token: String,
)
