package com.raltetia.network.model

import kotlinx.serialization.Serializable

/**
 * Styles for DataImageCarousel - Indicator.
 */
@Serializable
public data class DataImageCarouselIndicatorStyles(
    public val container: ContainerStylingProperties? = null,
    public val background: BackgroundStylingProperties? = null,
    public val border: BorderStylingProperties? = null,
    public val dimension: DimensionStylingProperties? = null,
    public val flexChild: FlexChildStylingProperties? = null,
    public val spacing: SpacingStylingProperties? = null,
)
