/*
 * Encodes each height as one float: Fixed and Percentage as their own value, MatchParent as -1,
 * WrapContent as -2 and null as 0. These are the codes HeightFromVector decodes.
 */
package com.raltetia.roktux.component

import androidx.compose.animation.core.AnimationVector1D
import com.raltetia.modelmapper.uimodel.HeightUiModel

internal object HeightToVector : (HeightUiModel?) -> AnimationVector1D {
    override fun invoke(model: HeightUiModel?) = when (model) {
        is HeightUiModel.Fixed -> AnimationVector1D(model.value)
        is HeightUiModel.Percentage -> AnimationVector1D(model.value)
        HeightUiModel.MatchParent -> AnimationVector1D(-1f)
        HeightUiModel.WrapContent -> AnimationVector1D(-2f)
        null -> AnimationVector1D(0f)
    }
}
