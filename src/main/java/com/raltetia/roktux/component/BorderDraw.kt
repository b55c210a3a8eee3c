/*
 * Border painters of the function type that drawWithCache takes; each draws the content first,
 * then its border on top.
 */
package com.raltetia.roktux.component

import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.draw.DrawResult
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke

/** A dashed rounded rectangle over the content. */
internal class DashedBorderDraw(
    private val strokeWidthPx: Float,
    private val cornerRadiusPx: Float,
    private val color: Color,
) : (CacheDrawScope) -> DrawResult {
    override fun invoke(scope: CacheDrawScope): DrawResult = with(scope) {
        // Built in the cache scope, so the stroke is reused across draws until the cache is
        // rebuilt; the dash is 10 px on and 10 px off.
        val stroke = Stroke(width = strokeWidthPx, pathEffect = PathEffect.dashPathEffect(floatArrayOf(10f, 10f), 0f))
        onDrawWithContent {
            drawContent()
            drawRoundRect(color = color, style = stroke, cornerRadius = CornerRadius(cornerRadiusPx))
        }
    }
}

/** One line per side over the content, each of its own width (px): top, right, bottom, left. */
internal class MultiDimensionalBorderDraw(
    private val borderWidth: List<Float>,
    private val color: Color,
    private val cornerRadius: Float,
    private val pathEffect: PathEffect?,
) : (CacheDrawScope) -> DrawResult {
    override fun invoke(scope: CacheDrawScope): DrawResult = with(scope) {
        // Destructuring takes the first four widths in the order top, right, bottom, left, so the
        // list needs at least four.
        val (top, right, bottom, left) = borderWidth
        onDrawWithContent {
            drawContent()
            val w = size.width
            val h = size.height
            // Each line sits half its width inside the edge, so the whole stroke stays in bounds,
            // and it stops cornerRadius short of each end. With width 100, top 4 and cornerRadius
            // 8, the top line runs from (8, 2) to (92, 2). A zero width draws nothing.
            if (top > 0f) drawLine(color, Offset(cornerRadius, top / 2), Offset(w - cornerRadius, top / 2), top, pathEffect = pathEffect)
            if (right > 0f) drawLine(color, Offset(w - right / 2, cornerRadius), Offset(w - right / 2, h - cornerRadius), right, pathEffect = pathEffect)
            if (bottom > 0f) drawLine(color, Offset(cornerRadius, h - bottom / 2), Offset(w - cornerRadius, h - bottom / 2), bottom, pathEffect = pathEffect)
            if (left > 0f) drawLine(color, Offset(left / 2, cornerRadius), Offset(left / 2, h - cornerRadius), left, pathEffect = pathEffect)
        }
    }
}
