package com.raltetia.network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Sealed polymorphic type; the SerialName "FadeIn" is the discriminator value expected in
 * serialized JSON.
 */
@Serializable
public sealed class InTransition {
    /**
     * Defines a fade-in transition for the element where this is used.
     */
    @Serializable
    @SerialName("FadeIn")
    public data class FadeIn(
        val settings: FadeInTransitionSettings
    ) : InTransition()
}
