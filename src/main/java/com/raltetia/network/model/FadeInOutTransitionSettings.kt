/*
 * Carries one integer duration, serializable through kotlinx.serialization, for a combined fade
 * transition.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FadeInOutTransitionSettings(
    val duration: Int,
)
