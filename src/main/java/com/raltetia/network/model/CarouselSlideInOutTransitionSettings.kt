/*
 * Serializable holder for an optional slide transition speed; when the field is missing, kotlinx
 * decodes it as null.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

@Serializable
data class CarouselSlideInOutTransitionSettings(val speed: TransitionSpeedSetting? = null)
