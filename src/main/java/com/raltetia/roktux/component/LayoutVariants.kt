/*
 * Sealed layout type; its MarketingScreen variant holds an offer index.
 */
package com.raltetia.roktux.component

import kotlinx.serialization.Serializable

sealed interface LayoutVariants {
    /**
     * Only this variant is annotated serializable, not the sealed interface.
     */
    @Serializable
    data class MarketingScreen(
        val offerIndex: Int
    ) : LayoutVariants
}
