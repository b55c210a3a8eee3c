package com.raltetia.network.model.timings

import kotlinx.serialization.Serializable

/**
 * Body of v1/timings: when the timings were taken, the plugin they belong to and the measured
 * points.
 */
@Serializable
data class TimingsRequest(
    val eventTime: String,
    val pluginId: String? = null,
    val pluginName: String? = null,
    val timings: List<TimingMetrics>,
)
