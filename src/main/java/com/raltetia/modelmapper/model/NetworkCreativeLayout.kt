package com.raltetia.modelmapper.model

import com.raltetia.network.model.NetworkCreativeImage
import com.raltetia.network.model.NetworkResponseOption
import kotlinx.serialization.Serializable

/**
 * Creative of a layout offer: its copy, images, icons and links by key, and its response options
 * by key.
 */
@Serializable
data class NetworkCreativeLayout(
    val referralCreativeId: String,
    val instanceGuid: String,
    val token: String,
    val responseOptions: Map<String, NetworkResponseOption> = emptyMap(),
    val copy: Map<String, String> = emptyMap(),
    val images: Map<String, NetworkCreativeImage>? = null,
    val icons: Map<String, NetworkCreativeIcon>? = null,
    val links: Map<String, NetworkCreativeLink>? = null,
)
