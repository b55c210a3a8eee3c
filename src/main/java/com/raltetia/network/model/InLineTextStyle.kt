package com.raltetia.network.model

import kotlinx.serialization.Serializable

/**
 * A style declaration that updates styling only for a specific inline
 */
@Serializable
public data class InLineTextStyle(
    val text: InlineTextStylingProperties
)
