/*
 * Serializable model with an optional layout style and a required transition; because styles
 * defaults to null, decoding accepts input without it. Predicates only passes through to
 * ConditionalStyleTransition.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

@Serializable
data class OneByOneDistributionModel<Predicates>(
    val styles: LayoutStyle<
        OneByOneDistributionElements, ConditionalStyleTransition<
            OneByOneDistributionTransitions, Predicates
        >
    >? = null,
    val transition: Transition
)
