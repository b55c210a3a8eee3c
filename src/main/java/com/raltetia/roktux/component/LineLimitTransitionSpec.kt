/*
 * Times Int line-limit animations between ConditionalStyleState values with a tween of
 * transitionDuration milliseconds.
 */
package com.raltetia.roktux.component

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import com.raltetia.modelmapper.uimodel.ConditionalStyleState

internal class LineLimitTransitionSpec(private val transitionDuration: Int) {
    @Composable
    operator fun Transition.Segment<ConditionalStyleState>.invoke(): FiniteAnimationSpec<Int> {
        // One spec for every segment, with default tween easing and no delay.
        return tween(durationMillis = transitionDuration)
    }
}
