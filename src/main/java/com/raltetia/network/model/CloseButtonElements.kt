/*
 * Serializable close button styling, held as a list of BasicStateStylingBlock entries typed to
 * CloseButtonStyles.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

@Serializable
data class CloseButtonElements(
    val own: List<BasicStateStylingBlock<CloseButtonStyles>>,
)
