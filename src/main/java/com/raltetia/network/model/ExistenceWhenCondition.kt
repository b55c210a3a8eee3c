package com.raltetia.network.model

import kotlinx.serialization.Serializable

/**
 * Presence test in a when predicate. Sent and read under the constant names.
 */
@Serializable
enum class ExistenceWhenCondition { Exists, NotExists }
