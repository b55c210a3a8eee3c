package com.raltetia.core.models

import kotlinx.serialization.Serializable

/**
 * Saved state of a view's experiences: the hashes of the events already sent and the real-time
 * events that occurred.
 */
@Serializable
data class ExperiencesViewState(
    val sentEventHashes: Set<String> = emptySet(),
    val realTimeEvents: List<RealTimeEvent>? = null,
)
