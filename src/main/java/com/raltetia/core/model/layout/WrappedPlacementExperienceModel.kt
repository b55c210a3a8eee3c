package com.raltetia.core.model.layout

import android.graphics.Typeface
import java.lang.ref.WeakReference

/**
 * A placements experience with the times its request started and ended and the partner's fonts.
 */
data class WrappedPlacementExperienceModel(
    val model: PlacementExperienceModel,
    val eventStartTimestamp: Long?,
    val eventEndTimestamp: Long?,
    val fontTypefaces: Map<String, WeakReference<Typeface>>?,
)
