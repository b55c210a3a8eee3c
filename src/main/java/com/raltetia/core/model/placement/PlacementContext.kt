/*
 * The tag, page instance and token a placements experience belongs to.
 */
package com.raltetia.core.model.placement

data class PlacementContext(
    val roktTagId: String,
    val pageInstanceGuid: String,
    val token: String,
)
