/*
 * Container and background styling for a wrapper; fields absent from input decode as null.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

@Serializable
public data class OverlayWrapperStyles(
    val container: ContainerStylingProperties? = null,
    val background : BackgroundStylingProperties? = null
)
