/*
 * Holds serializable lists of state-based styling blocks for a progress indicator and its
 * indicator variants.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

/**
 * Input must provide own and indicator, while activeIndicator and seenIndicator may be left out
 * and then stay null.
 */
@Serializable
data class ProgressIndicatorElements(
    val own: List<BasicStateStylingBlock<ProgressIndicatorStyles>>,
    val indicator: List<BasicStateStylingBlock<IndicatorStyles>>,
    val activeIndicator: List<BasicStateStylingBlock<IndicatorStyles>>? = null,
    val seenIndicator: List<BasicStateStylingBlock<IndicatorStyles>>? = null,
)
