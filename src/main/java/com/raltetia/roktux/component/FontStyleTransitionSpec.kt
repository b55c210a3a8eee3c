/*
 * Supplies the FontStyle animation spec for ConditionalStyleState transitions: a tween of
 * transitionDuration milliseconds.
 */
package com.raltetia.roktux.component

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontStyle
import com.raltetia.modelmapper.uimodel.ConditionalStyleState

internal class FontStyleTransitionSpec(private val transitionDuration: Int) {
    @Composable
    operator fun Transition.Segment<ConditionalStyleState>.invoke(): FiniteAnimationSpec<FontStyle> {
        // The receiver segment is not consulted, so entering and leaving any state take the same
        // time.
        return tween(durationMillis = transitionDuration)
    }
}
