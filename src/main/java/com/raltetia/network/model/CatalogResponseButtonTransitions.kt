/*
 * Holds one optional button style set, own, null when absent.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

@Serializable
data class CatalogResponseButtonTransitions(
    val own: CatalogResponseButtonStyles? = null
)
