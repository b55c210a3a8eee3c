/*
 * Pairs an ExistenceWhenCondition with a string value; neither has a default, so both must be
 * present to decode.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

@Serializable
data class CreativeCopyPredicate(
    val condition: ExistenceWhenCondition,
    val value: String
)
