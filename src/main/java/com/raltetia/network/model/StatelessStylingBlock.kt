/*
 * Serializable wrapper carrying one style value of the caller-chosen type, under the key default.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

@Serializable
data class StatelessStylingBlock<StyleProperties>(
    val default: StyleProperties
)
