/*
 * Wraps a single required name string for kotlinx.serialization encoding and decoding.
 */
package com.raltetia.modelmapper.model

import kotlinx.serialization.Serializable

@Serializable
data class NetworkCreativeIcon(
    val name: String
)
