/*
 * Serializable request payload carrying a page identifier, string attributes, and optional
 * privacy-control and real-time event sections, both null by default.
 */
package com.raltetia.network.api

import kotlinx.serialization.Serializable

@Serializable
internal data class LayoutRequest(
    val pageIdentifier: String,
    val attributes: Map<String, String>,
    val privacyControl: PrivacyControl? = null,
    val realTimeEvents: RealTimeEvents? = null,
)
