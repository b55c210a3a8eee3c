/*
 * Wraps one optional ScrollableRowStyle under own, which decodes as null when absent.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ScrollableRowTransitions(
    val own: ScrollableRowStyle? = null
)
