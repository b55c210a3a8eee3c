/*
 * Maps an animated one-value vector back to an optional WidthUiModel, reversing
 * WidthUiModelToVector.
 */
package com.raltetia.roktux.component

import androidx.compose.animation.core.AnimationVector1D
import com.raltetia.modelmapper.uimodel.WidthUiModel

// Decodes the sentinel values written by WidthUiModelToVector; values above 1 are fixed widths.
internal object VectorToWidthUiModel : Function1<AnimationVector1D, WidthUiModel?> {
    /**
     * Exact sentinels match first; any other value at or below 1, negatives included, becomes
     * Percentage, so 0.5 gives Percentage(0.5) and 120 gives Fixed(120).
     */
    override fun invoke(vector: AnimationVector1D): WidthUiModel? = when {
        vector.value == 0f -> null
        vector.value == -1f -> WidthUiModel.MatchParent
        vector.value == -2f -> WidthUiModel.WrapContent
        vector.value > 1f -> WidthUiModel.Fixed(vector.value)
        else -> WidthUiModel.Percentage(vector.value)
    }
}
