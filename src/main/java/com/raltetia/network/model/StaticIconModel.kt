package com.raltetia.network.model

import kotlinx.serialization.Serializable

/**
 * Only name is required when decoding; styles and description default to null when absent.
 */
@Serializable
public data class StaticIconModel<Predicates>(
    val styles: LayoutStyle<StaticIconElements, ConditionalStyleTransition<StaticIconTransitions, Predicates>>? = null,
    val name: String,
    val description: String? = null
)
