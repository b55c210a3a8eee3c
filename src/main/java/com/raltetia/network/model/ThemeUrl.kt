/*
 * Serializable light/dark string pair; only light is required, and a missing dark decodes as null.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ThemeUrl(
    val light: String,
    val dark: String? = null,
)
