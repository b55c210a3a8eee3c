package com.raltetia.core.model.event

/**
 * Extra data of an event (time on site: duration, support, trigger and browser).
 */
data class ObjectDataModel(
    val durationMs: String,
    val isSupported: String,
    val trigger: String,
    val browserType: String,
)
