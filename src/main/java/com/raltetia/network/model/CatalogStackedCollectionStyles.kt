/*
 * Groups optional container, background, border, dimension, flex-child and spacing styles for a
 * stacked catalog collection, decoded by kotlinx.serialization.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so a payload that omits any style group still decodes.
 */
@Serializable
data class CatalogStackedCollectionStyles(
    val container: ContainerStylingProperties? = null,
    val background: BackgroundStylingProperties? = null,
    val border: BorderStylingProperties? = null,
    val dimension: DimensionStylingProperties? = null,
    val flexChild: FlexChildStylingProperties? = null,
    val spacing: SpacingStylingProperties? = null
)
