/*
 * Pairs a metric name with a Long value, which kotlinx.serialization can encode and decode.
 */
package com.raltetia.network.model.timings

import kotlinx.serialization.Serializable

@Serializable
data class TimingMetrics(
    val name: String,
    val value: Long,
)
