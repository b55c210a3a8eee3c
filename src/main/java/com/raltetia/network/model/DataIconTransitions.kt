/*
 * Wraps one optional DataIconStyles under own; input without own decodes with it null.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

@Serializable
data class DataIconTransitions(
    val own: DataIconStyles? = null
)
