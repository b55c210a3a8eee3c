package com.raltetia.network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A carousel transition.
 */
@Serializable
sealed class CarouselTransition {

    /**
     * The FadeInOut transition type.
     *
     * @property settings The transition settings for FadeInOut.
     */
    @Serializable
    @SerialName("FadeInOut")
    data class FadeInOut(
        val settings: CarouselFadeInOutTransitionSettings
    ) : CarouselTransition()

    /**
     * The SlideInOut transition type.
     *
     * @property settings The transition settings for SlideInOut.
     */
    @Serializable
    @SerialName("SlideInOut")
    data class SlideInOut(
        val settings: CarouselSlideInOutTransitionSettings
    ) : CarouselTransition()

}
