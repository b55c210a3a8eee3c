package com.raltetia.network.model

import kotlinx.serialization.Serializable

/**
 * Page of an experience: the placement context (tag id, guid, token) with the page's id.
 */
@Serializable
data class NetworkPageContext(
    val pageInstanceGuid: String,
    val pageId: String,
    val token: String,
    val roktTagId: String = "",
)
