/*
 * Serializable progress indicator: a required indicator string plus optional styles, start
 * position and accessibility flag.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

/**
 * Only indicator must appear in decoded input; the other fields default to null when absent.
 */
@Serializable
data class ProgressIndicatorModel<Predicates>(
    val styles: LayoutStyle<ProgressIndicatorElements, ConditionalStyleTransition<ProgressIndicatorTransitions, Predicates>>? = null,
    val indicator: String,
    val startPosition: Int? = null,
    val accessibilityHidden: Boolean? = null
)
