package com.raltetia.network.model

import kotlinx.serialization.Serializable

/**
 * Equality comparison in a when predicate. Sent and read under the constant names.
 */
@Serializable
enum class EqualityWhenCondition { Is, IsNot }
