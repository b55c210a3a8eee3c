/*
 * Rebuilds padding from four animated values in dp, in PaddingValues' start, top, end, bottom
 * order. It returns null when all four are exactly zero.
 */
package com.raltetia.roktux.component

import androidx.compose.animation.core.AnimationVector4D
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.dp

internal object PaddingFromVector : (AnimationVector4D) -> PaddingValues? {
    override fun invoke(vector: AnimationVector4D) =
        if (vector.v1.dp != 0.dp || vector.v2.dp != 0.dp || vector.v3.dp != 0.dp || vector.v4.dp != 0.dp) {
            PaddingValues(vector.v1.dp, vector.v2.dp, vector.v3.dp, vector.v4.dp)
        } else {
            null
        }
}
