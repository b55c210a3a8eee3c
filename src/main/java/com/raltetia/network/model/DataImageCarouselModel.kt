/*
 * Describes an image carousel that kotlinx.serialization can encode and decode, with a required
 * image key and duration and optional styles, indicators, transition and accessibility label.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

/**
 * Input may leave out the nullable fields because they default to null, but decoding fails if
 * imageKey or duration is missing.
 */
@Serializable
data class DataImageCarouselModel<Predicates : Any>(
    val styles: LayoutStyle<DataImageCarouselElements,
            ConditionalStyleTransition<DataImageCarouselTransitions, Predicates>>? = null,
    val indicators: DataImageCarouselIndicators? = null,
    val transition: CarouselTransition? = null,
    val imageKey: String,
    val duration: Int,
    val a11yLabel: String? = null,
)
