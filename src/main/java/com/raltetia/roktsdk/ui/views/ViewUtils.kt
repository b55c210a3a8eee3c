package com.raltetia.roktsdk.ui.views

import android.graphics.Rect
import android.view.View

/**
 * At 1 the view must be fully visible. A lower ratio would allow partial clipping.
 */
private const val COMPONENT_CUTOFF_THRESHOLD_RATIO = 1f

/**
 * Recursively traverses the view hierarchy towards the root to check for effective layout visibility.
 * A view is considered effectively visible if it and all its ancestors are VISIBLE and have an alpha of 1.
 * This means that if a parent of this view is INVISIBLE or has an alpha less than 1, this view will be considered
 * not visible.
 *
 * This recursive approach can be optimized to iterate over the parents instead.
 */
internal fun View.isEffectivelyVisible(): Boolean {
    // Alpha must be exactly 1f, so 0.99 counts as not visible. The walk ends at the first non-View
    // parent, which counts as visible.
    return (visibility == View.VISIBLE && alpha == 1f) &&
        (parent as? View)?.let { it.isEffectivelyVisible() } ?: true
}

/**
 * Checks if the views layout was not sized correctly.
 * Note, this does a measure and layout pass, which is not free.
 * Consider optimizing this method if performance gets bad
 */
internal fun View.isLayoutMisSized(): Boolean {
    // Re-measures at the current width with unbounded height, replacing the measured size, before
    // comparing.
    measureUnspecifiedAndLayout()
    val localVisibleRect = Rect().apply(this::getLocalVisibleRect)
    // Compares against the visible rect, so a partly clipped view also counts as mis-sized.
    return measuredHeight != localVisibleRect.height() || measuredWidth != localVisibleRect.width()
}

private fun View.measureUnspecifiedAndLayout() {
    // Width stays exact at the current value while height is unbounded, so measuredHeight becomes
    // the content's natural height. For example, content needing 300 px laid out at 200 px
    // measures 300 and counts as mis-sized.
    measure(
        View.MeasureSpec.makeMeasureSpec(measuredWidth, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(measuredHeight, View.MeasureSpec.UNSPECIFIED)
    )
    // Lays out at the existing bounds so the new measurement is applied without moving the view.
    layout(left, top, right, bottom)
}

internal fun View.isViewCutOff(): Boolean {
    // A detached view has no visible rect to compare, so it counts as not cut off.
    if (!isAttachedToWindow) return false

    val drawingRect = Rect()
    getDrawingRect(drawingRect)
    // Float, so the ratio below is not truncated by integer division.
    val totalArea = (drawingRect.height() * drawingRect.width()).toFloat()
    if (totalArea == 0.0f) return false // Avoid division by zero if view has no drawing area

    val localVisibleRect = Rect()
    // A view with no visible part counts as not cut off.
    if (!getLocalVisibleRect(localVisibleRect)) return false // No part of the view is visible
    val visibleArea = localVisibleRect.height() * localVisibleRect.width()

    // A ratio of 1 means any hidden pixel counts. For example, 100x200 with 100x150 visible gives
    // 15000 / 20000f = 0.75, so it is cut off.
    return (visibleArea / totalArea) < COMPONENT_CUTOFF_THRESHOLD_RATIO
}
