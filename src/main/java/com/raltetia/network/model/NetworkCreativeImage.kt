package com.raltetia.network.model

import kotlinx.serialization.Serializable

/**
 * Image data within the creative
 *
 * @property light light theme image URL
 * @property dark dark theme image URL
 * @property alt alt text
 * @property title image name
 */
@Serializable
public data class NetworkCreativeImage(
    public val light: String,
    public val dark: String,
    public val alt: String,
    public val title: String,
)
