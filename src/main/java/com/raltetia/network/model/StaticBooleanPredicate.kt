/*
 * Serializable pairing of a BooleanWhenCondition with a fixed Boolean value.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

@Serializable
data class StaticBooleanPredicate(
    val condition: BooleanWhenCondition,
    val value: Boolean,
)
