/*
 * Pairs an orderable condition with a string value as one serializable object.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

@Serializable
public data class PositionPredicate(
    val condition: OrderableWhenCondition,
    val value: String
)
