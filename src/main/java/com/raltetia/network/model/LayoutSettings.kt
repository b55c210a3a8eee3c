/*
 * Serializable layout options whose closeOnComplete defaults to null, so input lacking that field
 * still deserializes.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

@Serializable
data class LayoutSettings(
    val closeOnComplete: Boolean? = null
)
