/*
 * Immutable record of page id, page type and platform type, serializable via
 * kotlinx.serialization.
 */
package com.raltetia.modelmapper.model

import kotlinx.serialization.Serializable

/**
 * No field has a default, so decoding requires all three.
 */
@Serializable
data class NetworkPage(
    val pageId: String,
    val pageType: String,
    val platformType: String
)
