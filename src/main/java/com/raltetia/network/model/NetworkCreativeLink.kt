package com.raltetia.network.model

import kotlinx.serialization.Serializable

/**
 * Link data within the creative
 *
 * @property url link URL
 * @property title link name data
 */
@Serializable
public data class NetworkCreativeLink(
    public val url: String,
    public val title: String,
)
