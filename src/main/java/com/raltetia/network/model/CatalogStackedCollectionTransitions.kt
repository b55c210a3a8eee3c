/*
 * Holds optional transition styles; a missing "own" field decodes to null.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

@Serializable
public data class CatalogStackedCollectionTransitions(
    val own: CatalogStackedCollectionStyles? = null,
)
