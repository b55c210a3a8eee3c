/*
 * Holds a serializable link with its source string, open target, optional conditional styles and a
 * generic list of children.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

/**
 * Styles default to null, so input without them still decodes, while the other three fields must
 * be present.
 */
@Serializable
public data class StaticLinkModel<Children, Predicates>(
    public val src: String,
    public val open: LinkOpenTarget,
    public val styles: LayoutStyle<StaticLinkElements, ConditionalStyleTransition<StaticLinkTransitions, Predicates>>? = null,
    public val children: List<Children>
)
