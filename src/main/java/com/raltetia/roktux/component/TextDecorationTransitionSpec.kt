/*
 * Supplies the TextDecoration animation spec for ConditionalStyleState transitions as a tween of
 * transitionDuration milliseconds.
 */
package com.raltetia.roktux.component

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextDecoration
import com.raltetia.modelmapper.uimodel.ConditionalStyleState

internal class TextDecorationTransitionSpec(private val transitionDuration: Int) {
    @Composable
    operator fun Transition.Segment<ConditionalStyleState>.invoke(): FiniteAnimationSpec<TextDecoration> {
        // The segment's states are not read, so adding or removing a decoration takes identical
        // time.
        return tween(durationMillis = transitionDuration)
    }
}
