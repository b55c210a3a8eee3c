/*
 * Models one font entry for kotlinx serialization; fields absent from decoded input take their
 * declared defaults.
 */
package com.raltetia.network.api

import kotlinx.serialization.Serializable

@Serializable
public data class NetworkFontItem(
    public val fontName: String,
    public val fontUrl: String,
    public val fontStyle: NetworkFontItemStyle? = NetworkFontItemStyle.Normal,
    public val fontWeight: String = "0",
    public val fontPostScriptName: String? = null,
)
