/*
 * Serializable wrapper for the scrollable row's own list of BasicStateStylingBlock entries, styled
 * by ScrollableRowStyle.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ScrollableRowElements(val own: List<BasicStateStylingBlock<ScrollableRowStyle>>)
