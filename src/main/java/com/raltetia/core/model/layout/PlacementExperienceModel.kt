package com.raltetia.core.model.layout

import com.raltetia.core.model.placement.Placement
import com.raltetia.core.model.placement.PlacementContext

/**
 * A "placements" experience, for the legacy widgets.
 */
data class PlacementExperienceModel(
    val sessionId: String,
    val token: String,
    val pageId: String,
    val placementContext: PlacementContext,
    val placements: List<Placement>,
)
