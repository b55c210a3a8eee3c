/*
 * Describes a serializable column as optional styling plus its list of children.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

/**
 * Styles default to null, so decoded input may omit them; children has no default and must be
 * present.
 */
@Serializable
public data class ColumnModel<Children, Predicates : Any>(
    val styles: LayoutStyle<
        ColumnElements,
        ConditionalStyleTransition<ColumnTransitions, Predicates>>? = null,
    val children: List<Children>
)
