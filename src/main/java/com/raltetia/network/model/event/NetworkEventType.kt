/*
 * Fourteen types, each posted under its constant's name, so renaming a constant changes the
 * payload while reordering the list does not.
 */
package com.raltetia.network.model.event

import kotlinx.serialization.Serializable

/**
 * Event types posted to v2/events, sent under the constant names.
 */
@Serializable
enum class NetworkEventType {
    SignalImpression,
    SignalViewed,
    SignalInitialize,
    SignalLoadStart,
    SignalLoadComplete,
    /**
     * Same names as the two NetworkSignalType constants.
     */
    SignalGatedResponse,
    SignalResponse,
    SignalDismissal,
    SignalActivation,
    CaptureAttributes,
    SignalTimeOnSite,
    SignalCartItemInstantPurchase,
    SignalCartItemInstantPurchaseFailure,
    SignalCartItemInstantPurchaseInitiated,
}
