/*
 * Optional border settings decoded by kotlinx.serialization; every field defaults to null, so any
 * of them may be missing from the input.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

@Serializable
data class BorderStylingProperties(
    val borderRadius: Float? = null,
    val borderColor: ThemeColor? = null,
    val borderWidth: String? = null,
    val borderStyle: BorderStyle? = null
)
