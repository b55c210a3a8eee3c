package com.raltetia.roktux.event

import com.raltetia.modelmapper.uimodel.OpenLinks

/** What a layout tells its host; layoutId is the plugin's id. */
sealed class RoktUxEvent {
    /**
     * Each event carries the layout id, so a host can tell its layouts apart.
     */
    abstract val layoutId: String

    /**
     * LayoutReady and LayoutInteractive repeat the matching layout events.
     */
    data class LayoutReady(override val layoutId: String) : RoktUxEvent()
    data class LayoutInteractive(override val layoutId: String) : RoktUxEvent()
    /**
     * LayoutCompleted follows the last offer. LayoutClosed follows a dismissal. LayoutFailure
     * follows a read error or a fatal UI error.
     */
    data class LayoutCompleted(override val layoutId: String) : RoktUxEvent()
    data class LayoutClosed(override val layoutId: String) : RoktUxEvent()
    data class LayoutFailure(override val layoutId: String) : RoktUxEvent()
    /**
     * OfferEngagement is sent on every user touch. PositiveEngagement is sent when a response
     * option marked positive is selected.
     */
    data class OfferEngagement(override val layoutId: String) : RoktUxEvent()
    data class PositiveEngagement(override val layoutId: String) : RoktUxEvent()

    /** An url the host opens; it calls onClose with [id] once the url is closed again. */
    data class OpenUrl(
        override val layoutId: String,
        val url: String,
        val id: String,
        val type: OpenLinks,
        val onClose: (String) -> Unit,
    ) : RoktUxEvent()

    /**
     * The layout sends this with quantity 1, so totalPrice equals unitPrice; cartItemId is new for
     * each purchase.
     */
    data class CartItemInstantPurchase(
        override val layoutId: String,
        val cartItemId: String,
        val catalogItemId: String,
        val currency: String,
        val description: String,
        val linkedProductId: String,
        val totalPrice: Double,
        val quantity: Int,
        val unitPrice: Double,
    ) : RoktUxEvent()
}

/** Signals a layout reports to the platform. */
enum class EventType {
    SignalLoadComplete,
    /**
     * SignalImpression goes once per plugin or offer guid. SignalResponse or SignalGatedResponse
     * goes on each selection of a response option.
     */
    SignalImpression,
    SignalViewed,
    SignalInitialize,
    SignalGatedResponse,
    SignalResponse,
    SignalDismissal,
    SignalActivation,
    SignalCartItemInstantPurchaseInitiated,
    SignalSdkDiagnostic,
}

/** A catalog item of a cart event. */
data class CartItemData(
    val catalogItemId: String,
    val cartItemId: String,
    val catalogItemName: String,
    val catalogItemImageUrl: String,
    val description: String,
    val cartItemPrice: Double,
    val cartItemQty: Int,
    val cartItemCurrency: String,
    val currencyProviderData: String,
)

/** Commerce events that the host platform handles. */
sealed class RoktPlatformEvent {
    /**
     * The layout fills this with the plugin id.
     */
    abstract val placementId: String

    /**
     * When built by the layout, catalogItemId is the same value as data.catalogItemId.
     */
    data class CartItemInstantPurchase(override val placementId: String, val catalogItemId: String, val data: CartItemData) :
        RoktPlatformEvent()

    data class CartItemInstantPurchaseInitiated(override val placementId: String, val catalogItemId: String, val data: CartItemData) :
        RoktPlatformEvent()

    data class CartItemDevicePay(override val placementId: String, val catalogItemId: String, val data: CartItemData) :
        RoktPlatformEvent()

    data class ShoppableAddToCart(
        override val placementId: String,
        val catalogItemId: String,
        val cartId: String,
        val currency: String,
        val catalogItemName: String,
        val catalogItemImageUrl: String,
        val description: String,
        val linkedProductId: String,
        val price: Double,
        val providerData: String,
        val quantity: Int,
        val totalPrice: Double,
    ) : RoktPlatformEvent()

    data class ShoppableAddToCartInitiated(
        override val placementId: String,
        val catalogItemId: String,
        val cartId: String,
        val currency: String,
        val catalogItemName: String,
        val catalogItemImageUrl: String,
        val description: String,
        val linkedProductId: String,
        val price: Double,
        val providerData: String,
        val quantity: Int,
        val totalPrice: Double,
    ) : RoktPlatformEvent()
}

/**
 * Signals and visits of a layout, for the server: each names the plugin, offer or response option
 * it is about by its instance guid, whose token the host holds.
 */
sealed class RoktLayoutSignal : RoktPlatformEvent() {
    /**
     * parentGuid is the instance guid of the plugin, offer creative or response option the signal
     * is about.
     */
    data class Signal(
        override val placementId: String,
        val eventType: EventType,
        val parentGuid: String,
        val pageInstanceGuid: String,
    ) : RoktLayoutSignal()

    /** The layout opened a response option's link ([started]), or the in-app page of it closed. */
    data class TimeOnSite(
        override val placementId: String,
        val parentGuid: String,
        val pageInstanceGuid: String,
        val isExternalBrowser: Boolean,
        val started: Boolean,
    ) : RoktLayoutSignal()
}

/** Platform events of one session, sent together. */
data class RoktPlatformEventsWrapper(
    val sessionId: String,
    val pluginInstanceGuid: String,
    val events: List<RoktPlatformEvent>,
)
