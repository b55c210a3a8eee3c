package com.raltetia.roktux.component

import androidx.compose.animation.core.AnimationVector4D
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.dp

internal object PaddingFromVector : (AnimationVector4D) -> PaddingValues? {
    /**
     * When all four sides are 0 the result is null rather than zero padding.
     */
    override fun invoke(toValue: AnimationVector4D) =
        if (toValue.v1.dp != 0.dp || toValue.v2.dp != 0.dp || toValue.v3.dp != 0.dp || toValue.v4.dp != 0.dp) {
            PaddingValues(toValue.v1.dp, toValue.v2.dp, toValue.v3.dp, toValue.v4.dp)
        } else {
            null
        }
}
