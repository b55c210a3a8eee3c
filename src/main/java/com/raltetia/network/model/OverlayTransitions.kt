/*
 * Serializable pair of optional styles for an overlay and its wrapper.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

@Serializable
public data class OverlayTransitions(
    val own: OverlayStyles? = null,
    val wrapper : OverlayWrapperStyles? = null
)
