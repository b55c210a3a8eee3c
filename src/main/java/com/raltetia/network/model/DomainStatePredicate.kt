package com.raltetia.network.model

import kotlinx.serialization.Serializable

/**
 * This predicate compares a domain state value against a constant integer.
 */
@Serializable
data class DomainStatePredicate<Key>(
    val key: Key,
    val condition: OrderableWhenCondition,
    val value: Int,
)
