/*
 * Holds a style value with its list of predicates and an integer duration, serializable for any
 * two type arguments.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ConditionalStyleTransition<Styles, Predicates>(
    val predicates: List<Predicates>,
    val duration: Int,
    val value: Styles
)
