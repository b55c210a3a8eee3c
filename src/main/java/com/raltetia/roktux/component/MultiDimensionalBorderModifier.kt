/*
 * Builds a border modifier during composition from a list of stroke widths in dp, a border style,
 * a corner radius and a color. It reads LocalDensity, converts each width and the radius to
 * pixels, and picks a dash path effect for the Dashed style. All of that goes to a new
 * MultiDimensionalBorderDraw, chained onto the incoming modifier with drawWithCache. Nothing is
 * remembered, so a fresh draw block is built on each invocation. Each group, trace and
 * source-marker start call is closed by its end call before returning.
 */
package com.raltetia.roktux.component

import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.raltetia.modelmapper.uimodel.BorderStyleUiModel

/**
 * A Modifier that draws as a side border for the given components size and position.
 */
internal class MultiDimensionalBorderModifier(
    private val strokeWidths: List<Float>, // in dp
    private val strokeStyle: BorderStyleUiModel,
    private val cornerRadiusDp: Dp,
    private val color: Color,
) : (Modifier, Composer, Int) -> Modifier {

    @OptIn(InternalComposeApi::class)
    override fun invoke(composed: Modifier, currentComposer: Composer, changed: Int): Modifier {
        currentComposer.startReplaceableGroup(2015897671)
        if (isTraceInProgress()) {
            traceEventStart(
                2015897671,
                changed,
                -1,
                "com.raltetia.roktux.component.ModifierFactory.multiDimensionalBorder.<anonymous> (ModifierFactory.kt:682)",
            )
        }

        sourceInformationMarkerStart(currentComposer, 2023513938, "CC:CompositionLocal.kt#9igjgp")
        val density = currentComposer.consume(LocalDensity)
        sourceInformationMarkerEnd(currentComposer)
        // Each width keeps its position in the list: at density 2, [1, 0, 2, 0] becomes [2f, 0f,
        // 4f, 0f].
        val strokeWidthPx = strokeWidths.map { with(density) { it.dp.toPx() } }
        val cornerRadiusPx = with(density) { cornerRadiusDp.toPx() }
        val pathEffect = if (strokeStyle == BorderStyleUiModel.Dashed) {
            // Dashes are 10 pixels on and 10 off, starting at phase 0, whatever the density.
            PathEffect.dashPathEffect(
                floatArrayOf(10f, 10f),
                0f,
            )
        } else {
            // Any style other than Dashed passes no path effect.
            null
        }

        // Build the modifier
        val modifier = composed.then(
            Modifier.drawWithCache(
                MultiDimensionalBorderDraw(
                    borderWidth = strokeWidthPx,
                    color = color,
                    cornerRadius = cornerRadiusPx,
                    pathEffect = pathEffect,
                ),
            ),
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
        currentComposer.endReplaceableGroup()
        return modifier
    }
}
