/*
 * Carries optional size bounds, width and height values and a Z rotation for styling data.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

/**
 * Each property defaults to null, so decoding accepts input that omits any field.
 */
@Serializable
data class DimensionStylingProperties(
    val minWidth: Float? = null,
    val maxWidth: Float? = null,
    val width: DimensionWidthValue? = null,
    val minHeight: Float? = null,
    val maxHeight: Float? = null,
    val height: DimensionHeightValue? = null,
    val rotateZ: Float? = null
)
