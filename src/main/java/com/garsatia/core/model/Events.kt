package com.garsatia.core.model

import kotlinx.serialization.Serializable

/**
 * Body of an events or fingerprint request: the payloads sent together.
 */
@Serializable
class Events(val events: Array<Payload>)
