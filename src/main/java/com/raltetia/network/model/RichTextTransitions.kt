/*
 * Pairs an optional RichTextStyle under own with an optional InLineTextStyle under link.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

@Serializable
public data class RichTextTransitions(
    public val own: RichTextStyle? = null,
    public val link: InLineTextStyle? = null,
)
