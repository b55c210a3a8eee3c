/*
 * Groups three required string fields in a data class for kotlinx.serialization; none has a
 * default, so decoding needs all three.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

@Serializable
data class NetworkPage(
    val pageId: String,
    val pageType: String,
    val platformType: String,
)
