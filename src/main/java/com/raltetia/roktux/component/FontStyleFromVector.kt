/*
 * Maps an animated value back to a font style: exactly 0 is Normal, and any other value, even 0.01
 * mid-animation, is Italic.
 */
package com.raltetia.roktux.component

import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.text.font.FontStyle

internal object FontStyleFromVector : (AnimationVector1D) -> FontStyle {
    override fun invoke(vector: AnimationVector1D) = if (vector.value == 0.0f) {
        FontStyle.Normal
    } else {
        FontStyle.Italic
    }
}
