/*
 * Finds and taps Compose text across all windows in a Robolectric test. windows reads the window
 * manager's list of root views by reflection, and composeRoots walks each tree down to its Compose
 * roots. press then searches their unmerged semantics for a placed node showing the text and sends
 * that root a down and an up event.
 */
package com.raltetia

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import org.robolectric.util.ReflectionHelpers

/** Every window's root view: the activities', popups' and dialogs'. */
fun windows(): List<View> = ReflectionHelpers.getField<List<View>>(
    ReflectionHelpers.callStaticMethod<Any>(Class.forName("android.view.WindowManagerGlobal"), "getInstance"), "mViews",
).toList()

fun composeRoots(view: View): List<ViewRootForTest> = when (view) {
    is ViewRootForTest -> listOf(view)
    is ViewGroup -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) }
    else -> emptyList()
}

/** Presses what shows [text] laid out in any window, as a finger does: down and up at its centre. */
fun press(text: String) {
    // Throws NoSuchElementException when no window holds a placed node with exactly that text;
    // when several match, the first in window order wins.
    val (root, node) = windows().flatMap(::composeRoots).firstNotNullOf { root ->
        root.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false)
            .firstOrNull { node -> node.layoutInfo.isPlaced && node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }?.let { root to it }
    }
    // The bounds are relative to the root, which is what that root view's dispatchTouchEvent
    // expects.
    val centre = node.boundsInRoot.center
    listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
        val event = MotionEvent.obtain(0, 0, it, centre.x, centre.y, 0)
        root.view.dispatchTouchEvent(event)
        event.recycle()
    }
}
