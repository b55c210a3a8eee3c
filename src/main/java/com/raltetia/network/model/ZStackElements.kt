/*
 * Serializable wrapper holding a list of BasicStateStylingBlock entries typed with ZStackStyle.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

@Serializable
public data class ZStackElements(
    val own: List<BasicStateStylingBlock<ZStackStyle>>
)
