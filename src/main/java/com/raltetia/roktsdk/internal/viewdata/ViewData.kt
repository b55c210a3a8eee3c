package com.raltetia.roktsdk.internal.viewdata

import android.graphics.Typeface

/**
 * Spacing in dp, in start, top, end, bottom order.
 */
data class BoundingBox(
    val start: Int = 0,
    val top: Int = 0,
    val end: Int = 0,
    val bottom: Int = 0,
)

/**
 * A text and its look. Colours are maps of colour mode (COLOR_LIGHT, COLOR_DARK) to a "#RRGGBB"
 * or "#AARRGGBB" string.
 */
data class TextViewData(
    val text: String,
    val textColor: Map<Int, String>? = null,
    val textSize: Float? = null,
    val typeface: Typeface? = null,
)

/**
 * The view model gives an empty content when only the title is configured.
 */
data class EndMessageViewData(
    val title: TextViewData,
    val content: TextViewData,
)

/**
 * The look of the container above the footer that holds the offers.
 */
data class ContainerViewData(
    val backgroundColor: Map<Int, String>?,
    val cornerRadius: Float?,
    val borderThickness: Int?,
    val borderColor: Map<Int, String>?,
    val padding: BoundingBox,
)

/**
 * A response button: its label, its link and what a click does.
 */
class ButtonViewData(
    val text: TextViewData,
    val url: String?,
    val onClick: () -> Unit,
)

/**
 * A footer link: its label and the page it opens.
 */
data class LinkViewData(
    val text: TextViewData,
    val url: String,
)

/**
 * Keys of the colour maps. Night mode picks COLOR_DARK, otherwise COLOR_LIGHT.
 */
const val COLOR_LIGHT = 0
const val COLOR_DARK = 1
