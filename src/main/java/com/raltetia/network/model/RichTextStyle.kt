/*
 * Bundles the optional styling groups for rich text into one value that kotlinx.serialization can
 * encode and decode.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

/**
 * Every group defaults to null, so input that leaves a group out still decodes.
 */
@Serializable
public data class RichTextStyle(
    public val dimension: DimensionStylingProperties? = null,
    public val flexChild: FlexChildStylingProperties? = null,
    public val spacing: SpacingStylingProperties? = null,
    public val background: BackgroundStylingProperties? = null,
    public val text: TextStylingProperties? = null,
)
