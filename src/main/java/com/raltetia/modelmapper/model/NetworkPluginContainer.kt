/*
 * Wraps one NetworkPlugin in an object that kotlinx.serialization can encode and decode.
 */
package com.raltetia.modelmapper.model

import kotlinx.serialization.Serializable

/**
 * The generated serializer needs NetworkPlugin to be serializable too.
 */
@Serializable
data class NetworkPluginContainer(
    val plugin: NetworkPlugin,
)
