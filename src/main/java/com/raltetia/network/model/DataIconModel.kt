/*
 * Carries a required icon key plus optional styles whose transitions are conditioned on
 * Predicates.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

/**
 * Serialized input may omit styles, which defaults to null, but must include iconKey.
 */
@Serializable
public data class DataIconModel<Predicates>(
    val styles: LayoutStyle<DataIconElements, ConditionalStyleTransition<DataIconTransitions, Predicates>>? = null,
    val iconKey: String
)
