/*
 * Serializable pair of image URLs, where light is required and dark may be left out of the input
 * as null.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

@Serializable
data class StaticImageUrl(
    val light: String,
    val dark: String? = null,
)
