/*
 * Encodes Normal as 0 and every other font style as 1, the two values FontStyleFromVector reads
 * back.
 */
package com.raltetia.roktux.component

import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.text.font.FontStyle

internal object FontStyleToVector : (FontStyle) -> AnimationVector1D {
    override fun invoke(value: FontStyle) = if (value == FontStyle.Normal) {
        AnimationVector1D(0.0F)
    } else {
        AnimationVector1D(1.0F)
    }
}
