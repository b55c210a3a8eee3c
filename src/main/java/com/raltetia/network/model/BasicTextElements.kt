/*
 * Serializable wrapper holding one list of BasicTextStyle-typed BasicStateStylingBlock entries.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

@Serializable
public data class BasicTextElements(
    val own: List<BasicStateStylingBlock<BasicTextStyle>>,
)
