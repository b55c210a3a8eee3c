/*
 * Supplies the TextAlign animation spec for ConditionalStyleState transitions as a tween of
 * transitionDuration milliseconds.
 */
package com.raltetia.roktux.component

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextAlign
import com.raltetia.modelmapper.uimodel.ConditionalStyleState

internal class HorizontalTextAlignTransitionSpec(private val transitionDuration: Int) {
    @Composable
    operator fun Transition.Segment<ConditionalStyleState>.invoke(): FiniteAnimationSpec<TextAlign> {
        // Ignores the segment's states, so each alignment change uses identical timing and default
        // easing.
        return tween(durationMillis = transitionDuration)
    }
}
