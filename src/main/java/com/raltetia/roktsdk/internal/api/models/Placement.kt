/*
 * Plain Kotlin data classes with no serialization annotations, nested as Placement, Slot, Offer,
 * Creative and ResponseOption. Placement, Slot, Creative and ResponseOption each carry their own
 * instanceGuid and token.
 */
package com.raltetia.roktsdk.internal.api.models

/**
 * A placement as the legacy widgets render it: where it goes (targetElementSelector), its look
 * (placementConfigurables) and its slots, one offer each.
 */
data class Placement(
    val identifier: String,
    val instanceGuid: String,
    val token: String,
    val placementLayoutCode: PlacementLayoutCode?,
    val offerLayoutCode: String,
    val targetElementSelector: String,
    val placementConfigurables: Map<String, String>,
    val slots: List<Slot>,
)

/**
 * The offer is nullable, so a slot may hold none.
 */
data class Slot(
    val instanceGuid: String,
    val token: String,
    val offer: Offer?,
)

data class Offer(
    val campaignId: String,
    val creative: Creative,
)

data class Creative(
    val referralCreativeId: String,
    val instanceGuid: String,
    val token: String,
    val responseOptions: List<ResponseOption>,
    val copy: Map<String, String>,
)

/**
 * ignoreBranch is a plain Boolean here, while NetworkResponseOption's is nullable, so mapping from
 * it needs a value for the null case.
 */
data class ResponseOption(
    val id: String,
    val action: Action?,
    val instanceGuid: String,
    val token: String,
    val signalType: SignalType,
    val shortLabel: String?,
    val longLabel: String?,
    val shortSuccessLabel: String?,
    val isPositive: Boolean,
    val url: String?,
    val ignoreBranch: Boolean,
)

data class PlacementContext(
    val roktTagId: String,
    val pageInstanceGuid: String,
    val token: String,
)

enum class SignalType { SignalResponse, SignalGatedResponse }

/**
 * Has no counterpart for NetworkAction.ExternalPaymentTrigger.
 */
enum class Action { Url, CaptureOnly }

/**
 * Same four constants as NetworkPlacementLayoutCode.
 */
enum class PlacementLayoutCode { LightBoxLayout, EmbeddedLayout, OverlayLayout, BottomSheetLayout }
