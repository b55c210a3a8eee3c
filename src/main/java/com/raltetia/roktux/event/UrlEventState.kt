/*
 * Holds a URL with its flag; copy() shares the same isClosed instance.
 */
package com.raltetia.roktux.event

import java.util.concurrent.atomic.AtomicBoolean

data class UrlEventState(
    val url: String,
    val responseUrl: Boolean,
    val isClosed: AtomicBoolean = AtomicBoolean(false),
)
