package com.raltetia.roktsdk.internal.util

import android.view.View
import android.widget.LinearLayout
import java.lang.ref.WeakReference

/**
 * Shows a widget's views (its offers, then its end message) one at a time, and fades the widget
 * in and out.
 */
class WidgetAnimator {
    /**
     * Weak references: a view that has been collected is skipped instead of being kept alive.
     */
    private val views = mutableListOf<WeakReference<View>>()
    private var current = 0

    /**
     * Added views stay hidden until their turn.
     */
    fun addView(view: WeakReference<View>) {
        view.get()?.visibility = View.GONE
        views += view
    }

    /**
     * Shows the first view and the views that always show (the footer), then calls onShown.
     */
    fun showFirstView(parentLayout: LinearLayout, alwaysShown: List<View>, onShown: () -> Unit) {
        current = 0
        views.firstOrNull()?.get()?.visibility = View.VISIBLE
        alwaysShown.forEach { it.visibility = View.VISIBLE }
        // Starts fully transparent, so the 250 ms fade always runs from 0.
        parentLayout.alpha = 0f
        parentLayout.animate().alpha(1f).setDuration(DURATION_MILLIS).withEndAction(onShown)
    }

    fun showNextView(parentLayout: LinearLayout) = show(parentLayout, current + 1)

    fun showLastView(parentLayout: LinearLayout) = show(parentLayout, views.lastIndex)

    private fun show(parentLayout: LinearLayout, index: Int) {
        // An index out of range or equal to the current one is ignored. So showNextView on the
        // last view does nothing, and neither does showLastView with no views.
        if (index !in views.indices || index == current) return
        views.getOrNull(current)?.get()?.visibility = View.GONE
        current = index
        views[index].get()?.visibility = View.VISIBLE
        parentLayout.requestLayout()
    }

    fun animateWidgetClose(parentLayout: LinearLayout, onClosed: () -> Unit) {
        parentLayout.animate().alpha(0f).setDuration(DURATION_MILLIS).withEndAction(onClosed)
    }

    private companion object {
        const val DURATION_MILLIS = 250L
    }
}
