package com.raltetia.network.model

import kotlinx.serialization.Serializable

/**
 * Layout of a legacy placement. Sent and read under the constant names.
 */
@Serializable
enum class NetworkPlacementLayoutCode { LightBoxLayout, EmbeddedLayout, OverlayLayout, BottomSheetLayout }
