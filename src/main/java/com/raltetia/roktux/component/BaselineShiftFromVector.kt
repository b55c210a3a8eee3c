package com.raltetia.roktux.component

import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.text.style.BaselineShift

internal object BaselineShiftFromVector : (AnimationVector1D) -> BaselineShift {
    override fun invoke(vector: AnimationVector1D) = when (vector.value) {
        // Exact float matches are used, so a shift mid-animation (for example 0.2) decodes as
        // Subscript.
        0f -> BaselineShift.None
        0.5f -> BaselineShift.Superscript
        else -> BaselineShift.Subscript
    }
}
