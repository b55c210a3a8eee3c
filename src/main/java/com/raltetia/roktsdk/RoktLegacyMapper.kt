/*
 * Converts a core PlacementExperienceModel into the internal PlacementResponse, one private
 * extension per level: placement, slot, offer, creative, response option, plus the enum mappers.
 * Each mapper builds new objects from only the fields it lists and reads no shared state. Every
 * enum mapping is an exhaustive when, so a new constant in a core enum fails compilation here
 * until it is mapped.
 */
package com.raltetia.roktsdk

import com.raltetia.core.model.layout.PlacementExperienceModel
import com.raltetia.core.model.placement.Action
import com.raltetia.core.model.placement.Offer
import com.raltetia.core.model.placement.PlacementLayoutCode
import com.raltetia.core.model.placement.ResponseOption
import com.raltetia.core.model.placement.Slot
import com.raltetia.roktsdk.internal.api.models.Creative
import com.raltetia.roktsdk.internal.api.models.PlacementContext
import com.raltetia.roktsdk.internal.api.models.SignalType
import com.raltetia.roktsdk.internal.api.responses.PlacementResponse

/**
 * sessionId and token come from the receiver itself; the context is rebuilt from just three of its
 * fields.
 */
fun PlacementExperienceModel.toLegacyPlacement(): PlacementResponse {
    val placementContext = PlacementContext(
        roktTagId = this.placementContext.roktTagId,
        pageInstanceGuid = this.placementContext.pageInstanceGuid,
        token = this.placementContext.token,
    )
    // Placements keep their order, and id is renamed to identifier. A null layout code stays null,
    // and slots are mapped in order.
    val legacyPlacements = this.placements.map { placement ->
        com.raltetia.roktsdk.internal.api.models.Placement(
            identifier = placement.id,
            instanceGuid = placement.instanceGuid,
            token = placement.token,
            placementLayoutCode = placement.placementLayoutCode?.toPlacementCode(),
            offerLayoutCode = placement.offerLayoutCode,
            targetElementSelector = placement.targetElementSelector,
            placementConfigurables = placement.placementConfigurables,
            slots = placement.slots.map { it.toSlot() },
        )
    }
    return PlacementResponse(
        sessionId = sessionId,
        token = token,
        placementContext = placementContext,
        placements = legacyPlacements,
    )
}

/**
 * A slot with no offer maps to a slot whose offer is null.
 */
private fun Slot.toSlot(): com.raltetia.roktsdk.internal.api.models.Slot {
    return com.raltetia.roktsdk.internal.api.models.Slot(
        instanceGuid = instanceGuid,
        token = token,
        offer = offer?.toOffer(),
    )
}

private fun Offer.toOffer(): com.raltetia.roktsdk.internal.api.models.Offer {
    return com.raltetia.roktsdk.internal.api.models.Offer(
        campaignId = campaignId,
        creative = creative.toCreative(),
    )
}

private fun com.raltetia.core.model.placement.Creative.toCreative(): Creative {
    return Creative(
        referralCreativeId = referralCreativeId,
        instanceGuid = instanceGuid,
        token = token,
        responseOptions = responseOptions.map { it.toResponseOption() },
        copy = copy,
    )
}

/**
 * A null ignoreBranch becomes false, while a null action stays null.
 */
private fun ResponseOption.toResponseOption(): com.raltetia.roktsdk.internal.api.models.ResponseOption {
    return com.raltetia.roktsdk.internal.api.models.ResponseOption(
        id = id,
        action = action?.toAction(),
        instanceGuid = instanceGuid,
        token = token,
        signalType = signalType.toSignalType(),
        shortLabel = shortLabel,
        longLabel = longLabel,
        shortSuccessLabel = shortSuccessLabel,
        isPositive = isPositive,
        url = url,
        ignoreBranch = ignoreBranch ?: false,
    )
}

/**
 * One-to-one; both sides have the same two constants.
 */
private fun com.raltetia.core.model.placement.SignalType.toSignalType(): SignalType {
    return when (this) {
        com.raltetia.core.model.placement.SignalType.SignalResponse -> SignalType.SignalResponse
        com.raltetia.core.model.placement.SignalType.SignalGatedResponse -> SignalType.SignalGatedResponse
    }
}

/**
 * Many-to-one: ExternalPaymentTrigger also maps to CaptureOnly, so the legacy model cannot tell
 * these two apart.
 */
private fun Action.toAction(): com.raltetia.roktsdk.internal.api.models.Action {
    return when (this) {
        Action.Url -> com.raltetia.roktsdk.internal.api.models.Action.Url
        Action.CaptureOnly, Action.ExternalPaymentTrigger -> com.raltetia.roktsdk.internal.api.models.Action.CaptureOnly
    }
}

/**
 * One-to-one over the four layout codes.
 */
private fun PlacementLayoutCode.toPlacementCode(): com.raltetia.roktsdk.internal.api.models.PlacementLayoutCode {
    return when (this) {
        PlacementLayoutCode.LightBoxLayout -> com.raltetia.roktsdk.internal.api.models.PlacementLayoutCode.LightBoxLayout
        PlacementLayoutCode.EmbeddedLayout -> com.raltetia.roktsdk.internal.api.models.PlacementLayoutCode.EmbeddedLayout
        PlacementLayoutCode.OverlayLayout -> com.raltetia.roktsdk.internal.api.models.PlacementLayoutCode.OverlayLayout
        PlacementLayoutCode.BottomSheetLayout -> com.raltetia.roktsdk.internal.api.models.PlacementLayoutCode.BottomSheetLayout
    }
}
