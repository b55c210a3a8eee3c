package com.raltetia.network.model

import kotlinx.serialization.Serializable

/**
 * Layout model for distributing carousel items.
 *
 * @property viewableItems List<UByte> number of items viewable at once
 * @property peekThroughSize List<PeekThroughSize> peek-through sizes of the carousel
 * @property styles LayoutStyle<CarouselDistributionElements, ConditionalStyleTransition<CarouselDistributionTransitions, Predicates>> optional styles
 */
@Serializable
data class CarouselDistributionModel<Predicates>(
    val viewableItems: List<UByte>,
    val peekThroughSize: List<PeekThroughSize>,
    val styles: LayoutStyle<CarouselDistributionElements, ConditionalStyleTransition<CarouselDistributionTransitions, Predicates>>? = null
)
