/*
 * Builds a dashed-border modifier during composition. It reads the current density, converts
 * stroke width and corner radius from dp to pixels, and remembers a DashedBorderDraw block keyed
 * on those pixel values and the color. That block is then chained onto the incoming modifier
 * through drawWithCache. Because invoke drives the Composer directly, each start call (replaceable
 * group, trace event, source marker) must be matched by its end call in the same order.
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
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.draw.DrawResult
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp

internal class DashedBorderModifier(
    private val color: Color,
    private val strokeWidth: Dp,
    private val cornerRadiusDp: Dp,
) : (Modifier, Composer, Int) -> Modifier {

    @OptIn(InternalComposeApi::class)
    override fun invoke(composed: Modifier, currentComposer: Composer, changed: Int): Modifier {
        // Opens the group that holds the remembered draw block. endReplaceableGroup closes it just
        // before returning.
        currentComposer.startReplaceableGroup(881283341)
        if (isTraceInProgress()) {
            traceEventStart(
                881283341,
                changed,
                -1,
                "com.raltetia.roktux.component.ModifierFactory.dashedBorder.<anonymous> (ModifierFactory.kt:818)",
            )
        }

        sourceInformationMarkerStart(currentComposer, 2023513938, "CC:CompositionLocal.kt#9igjgp")
        val density = currentComposer.consume(LocalDensity)
        sourceInformationMarkerEnd(currentComposer)
        // Pixel values depend on density: 2.dp at density 3 gives 6f. A density change therefore
        // also changes the keys checked below.
        val strokeWidthPx = with(density) { strokeWidth.toPx() }
        val cornerRadiusPx = with(density) { cornerRadiusDp.toPx() }

        // Re-create the draw block only when one of its inputs changed
        sourceInformationMarkerStart(currentComposer, 1618982084, "CC(remember)P(1,2,3):Composables.kt#9igjgp")
        // Uses or rather than || so all three changed calls run on every composition. Skipping one
        // would shift the slots the composer compares against.
        val invalid = currentComposer.changed(strokeWidthPx as Any) or
            currentComposer.changed(cornerRadiusPx as Any) or
            currentComposer.changed(color)
        var drawBlock = currentComposer.rememberedValue()
        // Composer.Empty means nothing is stored yet, as on first composition.
        if (invalid || drawBlock == Composer.Empty) {
            drawBlock = DashedBorderDraw(strokeWidthPx, cornerRadiusPx, color)
            currentComposer.updateRememberedValue(drawBlock)
        }
        sourceInformationMarkerEnd(currentComposer)

        // rememberedValue returns an untyped value, so the stored block is cast back to the lambda
        // type drawWithCache takes.
        @Suppress("UNCHECKED_CAST")
        val modifier = composed.then(
            Modifier.drawWithCache(drawBlock as (CacheDrawScope) -> DrawResult),
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
        currentComposer.endReplaceableGroup()
        return modifier
    }
}
