/*
 * Supplies the Color animation spec for text-color changes between ConditionalStyleState values: a
 * tween of transitionDuration milliseconds.
 */
package com.raltetia.roktux.component

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.raltetia.modelmapper.uimodel.ConditionalStyleState

internal class TextColorStateTransitionSpec(private val transitionDuration: Int) {
    @Composable
    operator fun Transition.Segment<ConditionalStyleState>.invoke(): FiniteAnimationSpec<Color> {
        // Ignores which states the segment joins, so all color changes share this timing.
        return tween(durationMillis = transitionDuration)
    }
}
