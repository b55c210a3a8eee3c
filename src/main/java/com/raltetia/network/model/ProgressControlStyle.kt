package com.raltetia.network.model

import kotlinx.serialization.Serializable

/**
 * Data class representing style for ProgressControl.
 *
 * @property container Container style properties
 * @property background Background style properties
 * @property border Border style properties
 * @property dimension Dimension style properties
 * @property flexChild Flex child style properties
 * @property spacing Spacing style properties
 */
@Serializable
data class ProgressControlStyle(
    val container: ContainerStylingProperties? = null,
    val background: BackgroundStylingProperties? = null,
    val border: BorderStylingProperties? = null,
    val dimension: DimensionStylingProperties? = null,
    val flexChild: FlexChildStylingProperties? = null,
    val spacing: SpacingStylingProperties? = null,
)
