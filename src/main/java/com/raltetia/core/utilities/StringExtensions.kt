package com.raltetia.core.utilities

import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight

/**
 * The view name made unique per call, for keys of one execute.
 */
fun String.getTimeStampedViewName(): String = "$this-${System.nanoTime()}"

/**
 * A font weight as the init response gives it ("400"); anything else is normal.
 */
fun transformFontWeight(weight: String): FontWeight =
    weight.toIntOrNull()?.takeIf { it in 1..1000 }?.let { FontWeight(it) } ?: FontWeight.Normal

/**
 * Any other text, "bold" included, gives a normal style.
 */
fun transformFontStyle(style: String): FontStyle =
    if (style.equals("italic", ignoreCase = true)) FontStyle.Italic else FontStyle.Normal
