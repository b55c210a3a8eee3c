package com.raltetia.network.model

import kotlinx.serialization.Serializable

/**
 * Truth test in a when predicate. Sent and read under the constant names.
 */
@Serializable
enum class BooleanWhenCondition { IsTrue, IsFalse }
