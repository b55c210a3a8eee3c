package com.raltetia.common.api

import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight

/**
 * A downloaded font file (named by its PostScript name) with its weight and style.
 */
data class FontItem(
    val postScriptName: String,
    val fontWeight: FontWeight,
    val fontStyle: FontStyle,
)
