package com.raltetia.roktsdk

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import com.raltetia.roktux.ColorMode
import kotlin.math.roundToInt
import com.raltetia.core.models.ColorMode as PluginColorMode

/**
 * Null or any other value falls back to following the system setting.
 */
fun transformColorMode(colorMode: PluginColorMode?): ColorMode = when (colorMode) {
    PluginColorMode.LIGHT -> ColorMode.LIGHT
    PluginColorMode.DARK -> ColorMode.DARK
    else -> ColorMode.SYSTEM
}

/**
 * Keeps the current measured width fixed, lets height size to content, then lays out at the
 * existing bounds.
 */
internal fun View.measureUnspecifiedAndLayout(): Unit = measure(
    View.MeasureSpec.makeMeasureSpec(
        measuredWidth,
        View.MeasureSpec.EXACTLY,
    ),
    View.MeasureSpec.makeMeasureSpec(
        measuredHeight,
        View.MeasureSpec.UNSPECIFIED,
    ),
).run { layout(left, top, right, bottom) }

/**
 * Uses system density, not a context, and truncates: 3 px at density 2.0 gives 1 dp.
 */
internal fun Int.pxToDp(): Int = (this / Resources.getSystem().displayMetrics.density).toInt()

private fun Int.dpToPx(context: Context): Int = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP,
    this.toFloat(),
    context.resources.displayMetrics
).roundToInt()

fun View.setMarginDp(
    start: Int,
    top: Int,
    end: Int,
    bottom: Int
) {
    // Views without margin layout params are left unchanged.
    val params = layoutParams as? ViewGroup.MarginLayoutParams
    params?.let {
        it.marginStart = start.dpToPx(context)
        it.topMargin = top.dpToPx(context)
        it.marginEnd = end.dpToPx(context)
        it.bottomMargin = bottom.dpToPx(context)

        layoutParams = it
    }
}
