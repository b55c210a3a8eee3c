/*
 * Serializable holder pairing a list of unsigned bytes and a transition with an optional style.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

/**
 * styles defaults to null, so decoding input without that field still succeeds.
 */
@Serializable
public data class GroupedDistributionModel<Predicates>(
    val viewableItems: List<UByte>,
    val transition: Transition,
    val styles: LayoutStyle<GroupedDistributionElements, ConditionalStyleTransition<GroupedDistributionTransitions, Predicates>>? = null
)
