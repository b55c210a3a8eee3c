/*
 * Encodes None as 0 and Underline as 1. Any other decoration, combined ones included, becomes -1,
 * which TextDecorationFromVector reads as LineThrough.
 */
package com.raltetia.roktux.component

import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.text.style.TextDecoration

internal object TextDecorationToVector : (TextDecoration) -> AnimationVector1D {
    override fun invoke(vector: TextDecoration) = when (vector) {
        TextDecoration.None -> AnimationVector1D(0.0f)
        TextDecoration.Underline -> AnimationVector1D(1.0f)
        else -> AnimationVector1D(-1.0f)
    }
}
