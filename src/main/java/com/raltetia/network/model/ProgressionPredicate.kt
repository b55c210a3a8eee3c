/*
 * Serializable pair of an OrderableWhenCondition and a string value; decoding needs both.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ProgressionPredicate(
    val condition: OrderableWhenCondition,
    val value: String,
)
