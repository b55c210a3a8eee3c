/*
 * Holds a shadow's offsets, blur, spread and a required theme color for kotlinx serialization.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

/**
 * Missing numeric fields decode to null; a missing color fails decoding.
 */
@Serializable
data class Shadow(
    val offsetX: Float? = null,
    val offsetY: Float? = null,
    val blurRadius: Float? = null,
    val spreadRadius: Float? = null,
    val color: ThemeColor,
)
