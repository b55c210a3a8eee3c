/*
 * An offer held by a slot: its campaign and creative.
 */
package com.raltetia.core.model.placement

data class Offer(
    val campaignId: String,
    val creative: Creative,
)
