/*
 * Serializable wrapper holding the own list of BasicStateStylingBlock entries, each parameterised
 * with StaticLinkStyles.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

@Serializable
data class StaticLinkElements(
    val own: List<BasicStateStylingBlock<StaticLinkStyles>>,
)
