package com.raltetia.network.model

import kotlinx.serialization.Serializable

/**
 * What a response option does when chosen. Sent and read under the constant names.
 */
@Serializable
enum class NetworkAction { Url, CaptureOnly, ExternalPaymentTrigger }
