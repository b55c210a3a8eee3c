package com.raltetia.network.model

import kotlinx.serialization.Serializable

/**
 * Where a background image sits inside its node. Sent and read under the constant names.
 */
@Serializable
enum class BackgroundImagePosition { Top, Right, Bottom, Left, Center, TopRight, TopLeft, BottomLeft, BottomRight }
