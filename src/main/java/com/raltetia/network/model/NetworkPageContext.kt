package com.raltetia.network.model

import kotlinx.serialization.Serializable

/**
 * Page of an experience: the placement context's guid and token with the page's id.
 */
@Serializable
data class NetworkPageContext(
    val pageInstanceGuid: String,
    val pageId: String,
    val token: String,
)
