/*
 * Wraps one plugin under a "plugin" field for kotlinx serialization.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

@Serializable
data class NetworkPluginContainerV2(
    val plugin: NetworkPluginV2,
)
