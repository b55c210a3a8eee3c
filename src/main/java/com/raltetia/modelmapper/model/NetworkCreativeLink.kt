/*
 * Immutable serializable value holding a link's url and title.
 */
package com.raltetia.modelmapper.model

import kotlinx.serialization.Serializable

/**
 * With no defaults, decoding fails if either field is missing.
 */
@Serializable
data class NetworkCreativeLink(
    val url: String,
    val title: String,
)
