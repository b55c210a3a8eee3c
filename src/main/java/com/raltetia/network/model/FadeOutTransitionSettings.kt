/*
 * Serializable model carrying a fade-out transition's duration as a required integer.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FadeOutTransitionSettings(
    val duration: Int
)
