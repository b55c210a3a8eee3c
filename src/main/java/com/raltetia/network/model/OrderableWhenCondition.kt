package com.raltetia.network.model

import kotlinx.serialization.Serializable

/**
 * Comparison of an orderable value in a when predicate. Sent and read under the constant names.
 */
@Serializable
enum class OrderableWhenCondition { Is, IsNot, IsBelow, IsAbove }
