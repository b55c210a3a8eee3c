package com.raltetia.roktsdk

import com.raltetia.core.models.PluginViewState
import com.raltetia.network.model.event.NetworkEventType
import com.raltetia.roktux.RoktViewState
import com.raltetia.roktux.event.EventType
import com.raltetia.roktux.event.RoktUxEvent

/**
 * Only the listed event kinds map to a public event. Any other kind throws, so callers must filter
 * first.
 */
internal fun RoktUxEvent.toEvent(): RoktEvent = when (this) {
    is RoktUxEvent.LayoutCompleted -> RoktEvent.PlacementCompleted(layoutId)
    is RoktUxEvent.LayoutFailure -> RoktEvent.PlacementFailure(layoutId)
    is RoktUxEvent.LayoutClosed -> RoktEvent.PlacementClosed(layoutId)
    is RoktUxEvent.LayoutInteractive -> RoktEvent.PlacementInteractive(layoutId)
    is RoktUxEvent.LayoutReady -> RoktEvent.PlacementReady(layoutId)
    is RoktUxEvent.OfferEngagement -> RoktEvent.OfferEngagement(layoutId)
    is RoktUxEvent.PositiveEngagement -> RoktEvent.PositiveEngagement(layoutId)
    is RoktUxEvent.OpenUrl -> RoktEvent.OpenUrl(layoutId, url)
    is RoktUxEvent.CartItemInstantPurchase -> RoktEvent.CartItemInstantPurchase(
        layoutId = layoutId,
        cartItemId = cartItemId,
        catalogItemId = catalogItemId,
        currency = currency,
        description = description,
        linkedProductId = linkedProductId,
        totalPrice = totalPrice,
        quantity = quantity,
        unitPrice = unitPrice,
    )
    else -> throw IllegalArgumentException("Unsupported event type")
}

/**
 * This is an exhaustive expression, so a new EventType value will not compile until it is mapped
 * here. Diagnostic signals have no network counterpart and throw.
 */
internal fun EventType.toNetworkEventType() = when (this) {
    EventType.SignalLoadComplete -> NetworkEventType.SignalLoadComplete
    EventType.SignalImpression -> NetworkEventType.SignalImpression
    EventType.SignalViewed -> NetworkEventType.SignalViewed
    EventType.SignalInitialize -> NetworkEventType.SignalInitialize
    EventType.SignalGatedResponse -> NetworkEventType.SignalGatedResponse
    EventType.SignalResponse -> NetworkEventType.SignalResponse
    EventType.SignalDismissal -> NetworkEventType.SignalDismissal
    EventType.SignalActivation -> NetworkEventType.SignalActivation
    EventType.SignalCartItemInstantPurchaseInitiated -> NetworkEventType.SignalCartItemInstantPurchaseInitiated
    EventType.SignalSdkDiagnostic -> throw IllegalArgumentException("SignalSdkDiagnostic is not supported")
}

/**
 * Copies the same five fields as the reverse mapping below, so a round trip keeps them. A field
 * added to either model must be added to both.
 */
internal fun PluginViewState.toRoktViewState(): RoktViewState = RoktViewState(
    pluginId = pluginId,
    customStates = customStates,
    offerCustomStates = offerCustomStates,
    offerIndex = offerIndex,
    pluginDismissed = pluginDismissed,
)

internal fun RoktViewState.toPluginViewState(): PluginViewState = PluginViewState(
    pluginId = pluginId,
    offerIndex = offerIndex,
    customStates = customStates,
    offerCustomStates = offerCustomStates,
    pluginDismissed = pluginDismissed,
)
