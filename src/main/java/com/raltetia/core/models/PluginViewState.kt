package com.raltetia.core.models

import kotlinx.serialization.Serializable

/**
 * Saved state of a plugin's layout: the offer shown, custom states, and whether it was dismissed.
 */
@Serializable
data class PluginViewState(
    val pluginId: String,
    val offerIndex: Int = 0,
    val customStates: Map<String, Int> = emptyMap(),
    val offerCustomStates: Map<String, Map<String, Int>> = emptyMap(),
    val pluginDismissed: Boolean = false,
)
