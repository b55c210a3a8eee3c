/*
 * Serializable generic model pairing a required template with optional layout styles, whose
 * transitions depend on conditions of type Predicates.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

/**
 * Because styles defaults to null, input may leave it out while template must be present.
 */
@Serializable
data class CatalogStackedCollectionModel<NodeTemplate, Predicates>(
    val styles: LayoutStyle<
        CatalogStackedCollectionElements,
        ConditionalStyleTransition<CatalogStackedCollectionTransitions, Predicates>
        >? = null,
    val template: NodeTemplate
)
