/*
 * Wraps one optional style set; an absent key decodes as null.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

@Serializable
data class CarouselDistributionTransitions(
    val own: CarouselDistributionStyles? = null
)
