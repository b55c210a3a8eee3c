/*
 * Left shares Start's code 1 and Right shares End's code 3. Any other alignment, such as Justify,
 * also becomes 1, so a round trip through TextAlignFromVector returns only Start, Center or End.
 */
package com.raltetia.roktux.component

import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.text.style.TextAlign

internal object TextAlignToVector : (TextAlign) -> AnimationVector1D {
    override fun invoke(value: TextAlign) = when (value) {
        TextAlign.Left -> AnimationVector1D(1.0f)
        TextAlign.Start -> AnimationVector1D(1.0f)
        TextAlign.Right -> AnimationVector1D(3.0f)
        TextAlign.End -> AnimationVector1D(3.0f)
        TextAlign.Center -> AnimationVector1D(2.0f)
        else -> AnimationVector1D(1.0f)
    }
}
