/*
 * Serializable scrollable row that pairs required children with an optional LayoutStyle, built
 * from ScrollableRowElements and Predicates-conditioned transitions; when styles is absent from
 * the input, decoding leaves it null.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ScrollableRowModel<Children, Predicates>(
    val styles: LayoutStyle<
        ScrollableRowElements,
        ConditionalStyleTransition<
            ScrollableRowTransitions,
            Predicates
            >
        >? = null,
    val children: List<Children>
)
