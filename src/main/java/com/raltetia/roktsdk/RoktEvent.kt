/*
 * Defines a closed set of event values, each carrying only the data its case needs, so consumers
 * can match on the type to react.
 */
package com.raltetia.roktsdk

/**
 * Being sealed, every case is declared here, so a when over RoktEvent can be exhaustive with no
 * else branch.
 */
sealed interface RoktEvent {
    object ShowLoadingIndicator : RoktEvent
    object HideLoadingIndicator : RoktEvent
    data class OpenUrl(val id: String, val url: String) : RoktEvent
    data class PlacementInteractive(val id: String) : RoktEvent
    data class PlacementReady(val id: String) : RoktEvent
    data class PositiveEngagement(val id: String) : RoktEvent
    data class OfferEngagement(val id: String) : RoktEvent
    data class PlacementCompleted(val id: String) : RoktEvent
    data class PlacementClosed(val id: String) : RoktEvent
    /**
     * The id defaults to null, so a failure can be raised with no placement id.
     */
    data class PlacementFailure(val id: String? = null) : RoktEvent
    data class InitComplete(val success: Boolean) : RoktEvent
    data class CartItemInstantPurchase(
        val placementId: String,
        val cartItemId: String,
        val catalogItemId: String,
        val currency: String,
        val description: String,
        val linkedProductId: String,
        val totalPrice: Double,
        val quantity: Int,
        val unitPrice: Double,
    ) : RoktEvent
    data class FirstPositiveEngagement(val id: String, val fulfillmentAttributes: FulfillmentAttributes) : RoktEvent
}
