/*
 * Groups a background image source with the Compose alignment and content scaling used to place
 * it.
 */
package com.raltetia.modelmapper.uimodel

import androidx.compose.ui.Alignment
import androidx.compose.ui.layout.ContentScale

public data class BackgroundImageUiModel(
    val url: ThemeColorUiModel,
    val position: Alignment,
    val scaleType: ContentScale,
)
