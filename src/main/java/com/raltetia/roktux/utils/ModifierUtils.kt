/*
 * Compose modifiers for the layout's exit and fade animations, touch detection and visibility
 * reporting. Each is built with composed so it can hold per-node state. The animation modifiers
 * drive a float with animateFloatAsState, apply it in graphicsLayer, and call their end callback
 * when the animation settles. The touch and visibility modifiers call the caller's callback from
 * pointer and layout callbacks. The visibility one remembers its last report so it fires only on a
 * change.
 */
package com.raltetia.roktux.utils

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned

import com.raltetia.modelmapper.uimodel.LayoutSchemaUiModel

private const val EXIT_ANIMATION_MILLIS = 300

/** On [AnimationState.TriggerOut] the layout leaves: a sheet or overlay slides down, others fade; then [onEnd]. */
fun Modifier.layoutExitAnimationModifier(
    model: LayoutSchemaUiModel,
    animationState: AnimationState,
    screenHeight: Int,
    onEnd: () -> Unit,
): Modifier = composed {
    // Only TriggerOut runs the exit. Any other state animates progress back to 0, the fully shown
    // position.
    val exiting = animationState == AnimationState.TriggerOut
    // Read when the animation finishes, so the latest onEnd is called without restarting the
    // animation.
    val end by rememberUpdatedState(onEnd)
    // Progress 0 is fully shown and 1 fully gone. The listener calls onEnd only when the finished
    // target was the exit.
    val progress by animateFloatAsState(
        targetValue = if (exiting) 1f else 0f,
        animationSpec = tween(EXIT_ANIMATION_MILLIS),
        label = "layoutExit",
        finishedListener = { if (exiting) end() },
    )
    val slides = model is LayoutSchemaUiModel.BottomSheetUiModel || model is LayoutSchemaUiModel.OverlayUiModel
    graphicsLayer {
        // Example: with screenHeight 2000 and progress 0.5, a sheet is moved 1000 px down, while
        // any other node gets alpha 0.5.
        if (slides) translationY = progress * screenHeight else alpha = 1f - progress
    }
}

/** Fades out on [AnimationState.Hide] and in on [AnimationState.Show], over [duration] ms each; then [onAnimationEnd]. */
fun Modifier.fadeInOutAnimationModifier(
    animationState: AnimationState,
    duration: Int,
    onAnimationEnd: () -> Unit,
): Modifier = composed {
    val end by rememberUpdatedState(onAnimationEnd)
    // finishedListener fires after every finished fade, so onAnimationEnd runs after showing as
    // well as after hiding.
    val alpha by animateFloatAsState(
        targetValue = if (animationState == AnimationState.Hide) 0f else 1f,
        animationSpec = tween(duration),
        label = "fadeInOut",
        finishedListener = { end() },
    )
    graphicsLayer { this.alpha = alpha }
}

/** Calls [onInteract] on each touch that starts inside, before the children see it. */
fun Modifier.onUserInteractionDetected(onInteract: () -> Unit): Modifier = composed {
    val interact by rememberUpdatedState(onInteract)
    pointerInput(Unit) {
        awaitEachGesture {
            // With the Initial pass and requireUnconsumed false, the down is seen even if a child
            // later consumes it. It is not consumed here, so children still get the touch.
            awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
            interact()
        }
    }
}

fun Modifier.userInteractionDetector(model: LayoutSchemaUiModel, onInteract: () -> Unit): Modifier =
    onUserInteractionDetected(onInteract)

data class VisibilityInfo(val visible: Boolean, val obscured: Boolean, val incorrectlySized: Boolean)

/** Reports, for offer [currentOffer], each change of whether the node shows in the window. */
fun Modifier.componentVisibilityChange(
    onVisibilityChange: (Int, VisibilityInfo) -> Unit,
    currentOffer: Int,
): Modifier = composed {
    // A one-slot array keeps the last report across layout passes, and writing it causes no
    // recomposition.
    val last = remember { arrayOfNulls<VisibilityInfo>(1) }
    onGloballyPositioned { coordinates ->
        val bounds = coordinates.boundsInWindow()
        val info = VisibilityInfo(
            visible = coordinates.isAttached && bounds.width > 0f && bounds.height > 0f,
            obscured = false,
            incorrectlySized = coordinates.size.width == 0 || coordinates.size.height == 0,
        )
        // The first pass always reports, since the slot starts as null.
        if (info != last[0]) {
            last[0] = info
            onVisibilityChange(currentOffer, info)
        }
    }
}
