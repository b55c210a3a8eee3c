package com.raltetia.network.model

import kotlinx.serialization.Serializable

/**
 * Represents a collection of grouped distribution styles:
 * container, background, border, dimension, flex child, and spacing
 * */
@Serializable
data class GroupedDistributionStyles(
    val container: ContainerStylingProperties? = null,
    val background: BackgroundStylingProperties? = null,
    val border: BorderStylingProperties? = null,
    val dimension: DimensionStylingProperties? = null,
    val flexChild: FlexChildStylingProperties? = null,
    val spacing: SpacingStylingProperties? = null,
)
