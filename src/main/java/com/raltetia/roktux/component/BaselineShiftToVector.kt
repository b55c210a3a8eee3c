package com.raltetia.roktux.component

import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.text.style.BaselineShift

/**
 * Maps None to 0, Superscript to 0.5 and any other shift to its multiplier (Subscript to -0.5),
 * matching the values BaselineShiftFromVector expects.
 */
internal object BaselineShiftToVector : (BaselineShift) -> AnimationVector1D {
    override fun invoke(value: BaselineShift) = when (value) {
        BaselineShift.None -> AnimationVector1D(0.0f)
        BaselineShift.Superscript -> AnimationVector1D(0.5f)
        else -> AnimationVector1D(value.multiplier)
    }
}
