/*
 * Sealed serializable hierarchy of outgoing transitions, with fade-out as its only variant.
 */
package com.raltetia.network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed class OutTransition {

    @Serializable
    @SerialName("FadeOut")
    data class FadeOut(
        val settings: FadeOutTransitionSettings,
    ) : OutTransition()
}
