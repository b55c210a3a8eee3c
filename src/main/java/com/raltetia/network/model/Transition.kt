package com.raltetia.network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Transition between the offers of a distribution node.
 */
@Serializable
sealed class Transition {
    /**
     * FadeInOut is the only kind, and its SerialName is the wire discriminator.
     */
    @Serializable
    @SerialName("FadeInOut")
    data class FadeInOut(
        val settings: FadeInOutTransitionSettings,
    ) : Transition()
}
