/*
 * Decodes 0 as None and 1 as Underline. Every other value, including -1 and intermediate animation
 * values, is LineThrough.
 */
package com.raltetia.roktux.component

import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.text.style.TextDecoration

internal object TextDecorationFromVector : (AnimationVector1D) -> TextDecoration {
    override fun invoke(vector: AnimationVector1D) = when (vector.value) {
        0f -> TextDecoration.None
        1f -> TextDecoration.Underline
        else -> TextDecoration.LineThrough
    }
}
