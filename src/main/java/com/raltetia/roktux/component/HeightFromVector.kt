/*
 * Decodes an animated height: 0 is no height, -1 is MatchParent and -2 is WrapContent. Values
 * above 1 are Fixed, and anything else, including 1 itself and other negatives, is a Percentage.
 */
package com.raltetia.roktux.component

import androidx.compose.animation.core.AnimationVector1D
import com.raltetia.modelmapper.uimodel.HeightUiModel

internal object HeightFromVector : (AnimationVector1D) -> HeightUiModel? {
    override fun invoke(vector: AnimationVector1D) = when (vector.value) {
        0f -> null
        -1f -> HeightUiModel.MatchParent
        -2f -> HeightUiModel.WrapContent
        else -> if (vector.value > 1f) {
            HeightUiModel.Fixed(vector.value)
        } else {
            HeightUiModel.Percentage(vector.value)
        }
    }
}
