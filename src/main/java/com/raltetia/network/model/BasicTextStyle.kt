/*
 * Holds the optional styling groups that can be applied to a basic text element.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

/**
 * Null defaults let omitted groups decode without error.
 */
@Serializable
data class BasicTextStyle(
    val dimension: DimensionStylingProperties? = null,
    val flexChild: FlexChildStylingProperties? = null,
    val spacing: SpacingStylingProperties? = null,
    val background: BackgroundStylingProperties? = null,
    val text: TextStylingProperties? = null,
)
