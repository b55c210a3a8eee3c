/*
 * Hosts an embedded placement in the partner's view hierarchy and provides view helpers. Each add
 * call first removes every child, so the container shows one placement at a time: either the
 * legacy widget or a Compose screen for a layout. The helpers convert colour modes, re-measure and
 * re-lay out a view at its current width, and convert between px and dp for margins.
 */
package com.raltetia.roktsdk

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.ui.platform.ComposeView
import com.raltetia.core.models.PartnerAppConfigMode
import com.raltetia.core.models.PartnerCacheConfig
import com.raltetia.roktsdk.ui.RoktScreen
import com.raltetia.roktux.ColorMode
import kotlin.math.roundToInt
import com.raltetia.core.models.ColorMode as PluginColorMode

/**
 * The partner's placeholder for embedded placements: execute puts into it the layout (or the
 * legacy widget) of the plugin whose target element selector is its key.
 */
class Widget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Created on first use and reused, so every legacy add puts back the same instance.
     */
    internal val widget: WidgetLegacy by lazy { WidgetLegacy(context) }

    internal fun addView(frameworkType: Rokt.SdkFrameworkType) {
        // Clears any earlier placement before adding the legacy widget.
        removeAllViews()
        addView(widget)
    }

    @Suppress("LongParameterList")
    internal fun addViewV2(
        viewName: String,
        executeId: String,
        pluginId: String,
        targetElementSelector: String,
        attributes: Map<String, String>?,
        timeStampedViewName: String?,
        partnerAppConfigMode: PartnerAppConfigMode?,
        partnerCacheConfig: PartnerCacheConfig?,
        frameworkType: Rokt.SdkFrameworkType,
    ) {
        removeAllViews()
        // Hosts the placement's Compose screen at full width and content height, passing the
        // target element selector as its location.
        addView(
            ComposeView(context).apply {
                setContent {
                    RoktScreen(
                        viewName = viewName,
                        executeId = executeId,
                        pluginId = pluginId,
                        attributes = attributes,
                        location = targetElementSelector,
                        timeStampedViewName = timeStampedViewName,
                        partnerAppConfigMode = partnerAppConfigMode,
                        partnerCacheConfig = partnerCacheConfig,
                    )
                }
            },
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT),
        )
    }
}

/**
 * Null or any mode other than light or dark falls back to following the system.
 */
fun transformColorMode(colorMode: PluginColorMode?): ColorMode = when (colorMode) {
    PluginColorMode.LIGHT -> ColorMode.LIGHT
    PluginColorMode.DARK -> ColorMode.DARK
    else -> ColorMode.SYSTEM
}

/**
 * Measures width exactly at the current measured width and height without a limit, then lays out
 * again at the view's existing bounds.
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
 * Uses the system display density and truncates: 300 px at density 2.625 gives 114 dp.
 */
internal fun Int.pxToDp(): Int = (this / Resources.getSystem().displayMetrics.density).toInt()

/**
 * Rounds to the nearest pixel: 16 dp at density 2.625 gives 42 px.
 */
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
    // Views whose layout params do not support margins are left unchanged.
    val params = layoutParams as? ViewGroup.MarginLayoutParams
    params?.let {
        it.marginStart = start.dpToPx(context)
        it.topMargin = top.dpToPx(context)
        it.marginEnd = end.dpToPx(context)
        it.bottomMargin = bottom.dpToPx(context)

        // Assigning the params back makes the view request a new layout with the new margins.
        layoutParams = it
    }
}
