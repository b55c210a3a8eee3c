/*
 * Holds the optional style groups for an indicator as one serializable model, each group left null
 * when absent.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

/**
 * Each property defaults to null, so decoding input that omits a group gives null for it instead
 * of failing.
 */
@Serializable
data class IndicatorStyles(
    val container: ContainerStylingProperties? = null,
    val background: BackgroundStylingProperties? = null,
    val border: BorderStylingProperties? = null,
    val dimension: DimensionStylingProperties? = null,
    val flexChild: FlexChildStylingProperties? = null,
    val spacing: SpacingStylingProperties? = null,
    val text: TextStylingProperties? = null
)
