/*
 * Serializable record that pairs an input string and a comparison value with an
 * EqualityWhenCondition.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

@Serializable
data class StaticStringPredicate(
    val input: String,
    val condition: EqualityWhenCondition,
    val value: String,
)
