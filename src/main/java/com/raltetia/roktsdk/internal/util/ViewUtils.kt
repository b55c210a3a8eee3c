package com.raltetia.roktsdk.internal.util

import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.raltetia.roktsdk.internal.viewdata.BoundingBox
import com.raltetia.roktsdk.internal.viewdata.COLOR_DARK
import com.raltetia.roktsdk.internal.viewdata.COLOR_LIGHT
import com.raltetia.roktsdk.internal.viewdata.TextViewData
import kotlin.math.roundToInt

/**
 * Told of a value the views could not use (a colour that does not parse).
 */
fun interface ErrorHandler {
    fun handleError(error: Exception)
}

/**
 * Rounds to the nearest pixel; for example 8 dp at density 2.75 is 22 px.
 */
private fun View.dpToPx(dp: Number): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resources.displayMetrics).roundToInt()

/**
 * The colour of the map for the view's colour mode (dark or light), else its other one; null for
 * no map, or a colour that does not parse (reported to errorHandler).
 */
private fun View.colorOf(colorMap: Map<Int, String>?, errorHandler: ErrorHandler): Int? {
    // Read from the view's own configuration, so it follows the uiMode in force now.
    val night = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
    // Falls back to any colour in the map, so a light-only map is also used in dark mode. An empty
    // map gives null.
    val value = colorMap?.get(if (night) COLOR_DARK else COLOR_LIGHT) ?: colorMap?.values?.firstOrNull() ?: return null
    return try {
        // On a bad colour the handler is told and null is returned, so the view keeps its current
        // colour.
        Color.parseColor(value)
    } catch (e: IllegalArgumentException) {
        errorHandler.handleError(e)
        null
    }
}

fun setBackgroundColorMap(view: View, colorMap: Map<Int, String>?, errorHandler: ErrorHandler) {
    view.colorOf(colorMap, errorHandler)?.let { view.setBackgroundColor(it) }
}

fun setBackgroundColorMapRounded(view: View, colorMap: Map<Int, String>?, radius: Float, errorHandler: ErrorHandler) {
    view.setBackgroundColorMapWithBorderAndCorner(colorMap, radius, null, null, errorHandler)
}

fun View.setBackgroundColorMapWithBorderAndCorner(
    colorMap: Map<Int, String>?,
    cornerRadius: Float?,
    borderThickness: Int?,
    borderColor: Map<Int, String>?,
    errorHandler: ErrorHandler,
) {
    val color = colorOf(colorMap, errorHandler)
    val border = colorOf(borderColor, errorHandler)
    // With neither colour the background is left as it was, so a border thickness on its own does
    // nothing.
    if (color == null && border == null) return
    background = GradientDrawable().apply {
        color?.let { setColor(it) }
        // The radius is in dp, like the thickness.
        cornerRadius?.let { this.cornerRadius = dpToPx(it).toFloat() }
        // A stroke needs both a colour and a thickness.
        if (border != null && borderThickness != null) setStroke(dpToPx(borderThickness), border)
    }
}

fun View.setPaddingDp(padding: BoundingBox) {
    setPaddingRelative(dpToPx(padding.start), dpToPx(padding.top), dpToPx(padding.end), dpToPx(padding.bottom))
}

/**
 * Shows the text with its colour, size (sp) and typeface; no data hides the view.
 */
fun TextView.setTextViewData(textViewData: TextViewData?, errorHandler: ErrorHandler) {
    if (textViewData == null) {
        visibility = View.GONE
        return
    }
    visibility = View.VISIBLE
    text = textViewData.text
    // A missing or unparsable colour keeps the current text colour.
    colorOf(textViewData.textColor, errorHandler)?.let { setTextColor(it) }
    textViewData.textSize?.let { setTextSize(TypedValue.COMPLEX_UNIT_SP, it) }
    textViewData.typeface?.let { typeface = it }
}
