/*
 * Wraps one list, own, of StatelessStylingBlock values typed by CatalogStackedCollectionStyles.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

/**
 * Lets kotlinx.serialization generate this class's serializer.
 */
@Serializable
data class CatalogStackedCollectionElements(
    val own: List<StatelessStylingBlock<CatalogStackedCollectionStyles>>
)
