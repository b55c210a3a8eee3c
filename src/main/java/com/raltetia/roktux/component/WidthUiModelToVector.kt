/*
 * Packs an optional WidthUiModel into a one-value animation vector, which VectorToWidthUiModel
 * reverses.
 */
package com.raltetia.roktux.component

import androidx.compose.animation.core.AnimationVector
import androidx.compose.animation.core.AnimationVector1D
import com.raltetia.modelmapper.uimodel.WidthUiModel

// Encodes MatchParent as -1, WrapContent as -2 and a missing width as 0.
internal object WidthUiModelToVector : Function1<WidthUiModel?, AnimationVector1D> {
    /**
     * Fixed and Percentage pass their raw values, and decoding tells them apart only by whether
     * the value exceeds 1; with no else branch, a new WidthUiModel subtype fails compilation here.
     */
    override fun invoke(model: WidthUiModel?): AnimationVector1D = when (model) {
        is WidthUiModel.Fixed -> AnimationVector(model.value)
        is WidthUiModel.Percentage -> AnimationVector(model.value)
        WidthUiModel.MatchParent -> AnimationVector(-1f)
        WidthUiModel.WrapContent -> AnimationVector(-2f)
        null -> AnimationVector(0f)
    }
}
