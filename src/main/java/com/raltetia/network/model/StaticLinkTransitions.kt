/*
 * Wraps one optional StaticLinkStyles, serialized under the name own and absent by default.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

@Serializable
data class StaticLinkTransitions(
    val own: StaticLinkStyles? = null,
)
