/*
 * Serializable progress control model, generic over the types of its children and its style
 * predicates.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

/**
 * Input may omit styles, which then decodes as null, but direction and children have no defaults
 * and must be present.
 */
@Serializable
data class ProgressControlModel<Children, Predicates>(
    val styles: LayoutStyle<ProgressControlElements, ConditionalStyleTransition<ProgressControlTransitions, Predicates>>? = null,
    val direction: ProgressionDirection,
    val children: List<Children>,
)
