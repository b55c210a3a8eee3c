/*
 * Decodes 1 as Start, 2 as Center and 3 as End. Any other value, such as 1.5 mid-animation, falls
 * back to Start.
 */
package com.raltetia.roktux.component

import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.text.style.TextAlign

internal object TextAlignFromVector : (AnimationVector1D) -> TextAlign {
    override fun invoke(vector: AnimationVector1D) = when (vector.value) {
        1.0f -> TextAlign.Start
        3.0f -> TextAlign.End
        2.0f -> TextAlign.Center
        else -> TextAlign.Start
    }
}
