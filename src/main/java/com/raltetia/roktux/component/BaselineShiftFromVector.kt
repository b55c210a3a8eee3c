package com.raltetia.roktux.component

import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.text.style.BaselineShift

internal object BaselineShiftFromVector : (AnimationVector1D) -> BaselineShift {
    override fun invoke(vector: AnimationVector1D) = when (vector.value) {
        // Any other value, such as 0.2 mid-animation, is a shift of that multiplier.
        0f -> BaselineShift.None
        0.5f -> BaselineShift.Superscript
        else -> BaselineShift(vector.value)
    }
}
