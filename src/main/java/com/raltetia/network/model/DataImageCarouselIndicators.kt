package com.raltetia.network.model

import kotlinx.serialization.Serializable

/**
 * Configuration for carousel indicators.
 *
 * @property show Whether to show the indicators.
 * @property activeIndicatorMode The mode of the active indicator.
 */
@Serializable
public data class DataImageCarouselIndicators(
    val show: Boolean? = null,
    val activeIndicatorMode: CarouselActiveIndicatorMode? = null,
)
