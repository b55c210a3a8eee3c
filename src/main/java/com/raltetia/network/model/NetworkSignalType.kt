package com.raltetia.network.model

import kotlinx.serialization.Serializable

/**
 * Signal a response option sends. Sent and read under the constant names.
 */
@Serializable
enum class NetworkSignalType { SignalResponse, SignalGatedResponse }
