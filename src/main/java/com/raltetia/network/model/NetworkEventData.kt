package com.raltetia.network.model

import kotlinx.serialization.Serializable

/**
 * Event data
 *
 * @property events data about various events, keyed by string
 */
@Serializable
public data class NetworkEventData(
    public val events: Map<String, NetworkRealTimeEventData>? = null,
)
