package com.raltetia.roktsdk.internal.api.responses

import com.raltetia.roktsdk.internal.api.models.Placement
import com.raltetia.roktsdk.internal.api.models.PlacementContext

/**
 * A "placements" experience in the legacy form.
 */
data class PlacementResponse(
    val sessionId: String,
    val token: String,
    val placementContext: PlacementContext,
    val placements: List<Placement>,
)
