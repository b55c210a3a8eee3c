/*
 * Serializable holder for one optional RowStyle, which is null when own is missing.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

@Serializable
data class RowTransitions(
    val own: RowStyle? = null
)
