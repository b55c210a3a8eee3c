/*
 * Serializable record that holds a single name string and nothing else.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

@Serializable
data class NetworkCreativeIcon(
    val name: String,
)
