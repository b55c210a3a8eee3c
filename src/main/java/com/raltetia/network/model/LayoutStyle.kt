/*
 * Pairs two optional style groups of caller-chosen types, and either group may be left out.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

/**
 * Serializing this class needs a serializer for each of its two type arguments.
 */
@Serializable
data class LayoutStyle<ElementsStyles, ConditionalTransitionsStyles>(
    val elements: ElementsStyles? = null,
    val conditionalTransitions: ConditionalTransitionsStyles? = null,
)
