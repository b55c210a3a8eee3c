/*
 * A pair of name and value strings that kotlinx.serialization can encode.
 */
package com.raltetia.roktux.event

import kotlinx.serialization.Serializable

@Serializable
data class EventNameValue(
    val name: String,
    val value: String,
)
