/*
 * Serializable wrapper holding one optional StaticIconStyles under own, left null when absent from
 * input.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

@Serializable
data class StaticIconTransitions(
    val own: StaticIconStyles? = null,
)
