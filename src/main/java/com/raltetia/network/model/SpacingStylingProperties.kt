/*
 * Carries padding, margin and offset as optional strings; omitted keys decode to null.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

@Serializable
public data class SpacingStylingProperties(
    public val padding: String? = null,
    public val margin: String? = null,
    public val offset: String? = null,
)
