package com.raltetia.network.model

import kotlinx.serialization.Serializable

/**
 * Conditional node: its children show while all predicates hold; the transition, when given,
 * animates them in and out.
 */
@Serializable
data class WhenModel<Children, Predicates>(
    val predicates: List<Predicates>,
    val children: List<Children>,
    val transition: WhenTransition? = null,
)
