/*
 * Serializable row layout model that pairs optional conditional styles with its children.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

/**
 * Styles may be left out of the input and then decode as null, but children must be present.
 */
@Serializable
data class RowModel<Children, Predicates>(
    val styles: LayoutStyle<RowElements, ConditionalStyleTransition<RowTransitions, Predicates>>? = null,
    val children: List<Children>
)
