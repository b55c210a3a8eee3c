/*
 * Holds the optional style groups for a slide-state trigger thumb as one kotlinx-serializable
 * value.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

/**
 * Each field defaults to null, so decoding still succeeds when any style group is absent from the
 * input.
 */
@Serializable
data class SlideStateTriggerThumbStyles(
    val text: TextStylingProperties? = null,
    val background: BackgroundStylingProperties? = null,
    val border: BorderStylingProperties? = null,
    val dimension: DimensionStylingProperties? = null,
    val flexChild: FlexChildStylingProperties? = null,
    val spacing: SpacingStylingProperties? = null,
)
