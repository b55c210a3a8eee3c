package com.raltetia.network.model

import kotlinx.serialization.Serializable

/**
 * Compares the current breakpoint with the named one.
 */
@Serializable
data class BreakpointPredicate(
    val condition: OrderableWhenCondition,
    val value: String,
)
