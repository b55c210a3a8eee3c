package com.raltetia.network.model

import kotlinx.serialization.Serializable

/**
 * Data class representing the style attributes of a bottom sheet component.
 * This includes {@link ContainerStylingProperties}, {@link BackgroundStylingProperties}, {@link BorderStylingProperties},
 * {@link DimensionStylingProperties}, {@link FlexChildStylingProperties}, {@link SpacingStylingProperties}.
 * These properties are used to define the container style, background style, border style, dimension style, flex child style, and spacing style of the bottom sheet UI component.
 */
@Serializable
data class BottomSheetStyles(
    val container: ContainerStylingProperties? = null,
    val background: BackgroundStylingProperties? = null,
    val border: BorderStylingProperties? = null,
    val dimension: DimensionStylingProperties? = null,
    val flexChild: FlexChildStylingProperties? = null,
    val spacing: SpacingStylingProperties? = null,
)
