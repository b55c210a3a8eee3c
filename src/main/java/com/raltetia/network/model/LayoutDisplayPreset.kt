package com.raltetia.network.model

import kotlinx.serialization.Serializable

/**
 * How a plugin's layout is shown: full screen, as a bottom sheet, or embedded in a placeholder. Sent and read under the constant names.
 */
@Serializable
enum class LayoutDisplayPreset { FullScreen, BottomSheet, Embedded }
