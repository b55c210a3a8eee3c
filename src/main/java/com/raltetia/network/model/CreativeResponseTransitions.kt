/*
 * Wraps one optional CreativeResponseStyles under the key own, which stays null when the key is
 * absent.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

@Serializable
data class CreativeResponseTransitions(
    val own: CreativeResponseStyles? = null
)
