/*
 * Converts data between the network layer and the core domain models, in both directions. Server
 * responses (placement experiences and init settings) become domain models, and domain event and
 * diagnostic requests become network request objects. Each public override hands its argument to a
 * private extension function. Nested data is converted level by level: placement, then slot,
 * offer, creative and response option. Enum-like values go through exhaustive `when` expressions,
 * so adding a case to a source type stops compilation until a branch is added. The class keeps no
 * state, so its methods can be called in any order.
 */
package com.raltetia.data.impl.repository.mapper

import com.raltetia.core.model.diagnostic.DiagnosticRequestModel
import com.raltetia.core.model.diagnostic.SeverityModel
import com.raltetia.core.model.event.EventRequestModel
import com.raltetia.core.model.event.EventTypeModel
import com.raltetia.core.model.init.FontItemModel
import com.raltetia.core.model.init.FontItemStyleModel
import com.raltetia.core.model.init.InitResponseModel
import com.raltetia.core.model.layout.PlacementExperienceModel
import com.raltetia.core.model.placement.Action
import com.raltetia.core.model.placement.Creative
import com.raltetia.core.model.placement.Offer
import com.raltetia.core.model.placement.Placement
import com.raltetia.core.model.placement.PlacementContext
import com.raltetia.core.model.placement.PlacementLayoutCode
import com.raltetia.core.model.placement.ResponseOption
import com.raltetia.core.model.placement.SignalType
import com.raltetia.core.model.placement.Slot
import com.raltetia.data.api.DomainMapper
import com.raltetia.network.api.NetworkFontItem
import com.raltetia.network.api.NetworkFontItemStyle
import com.raltetia.network.api.NetworkInitResponse
import com.raltetia.network.model.NetworkAction
import com.raltetia.network.model.NetworkCreative
import com.raltetia.network.model.NetworkOffer
import com.raltetia.network.model.NetworkPlacement
import com.raltetia.network.model.NetworkPlacementLayoutCode
import com.raltetia.network.model.NetworkResponseOption
import com.raltetia.network.model.NetworkSignalType
import com.raltetia.network.model.NetworkSlot
import com.raltetia.network.model.PartnerExperienceResponse
import com.raltetia.network.model.diagnostic.NetworkDiagnosticRequest
import com.raltetia.network.model.diagnostic.NetworkSeverity
import com.raltetia.network.model.event.NetworkEventNameValue
import com.raltetia.network.model.event.NetworkEventRequest
import com.raltetia.network.model.event.NetworkEventType
import com.raltetia.network.model.event.NetworkObjectData

/**
 * Has no fields, and every result is built new from the argument passed in.
 */
internal class DomainMapperImpl : DomainMapper {

    /**
     * Returns null when `placements` is null, which guards the `!!` in `toPlacementsModel`. An
     * empty list still gives a model, with no placements. Other fields such as `pageContext` are
     * read without a null check.
     */
    override fun getPlacementsModel(experienceResponse: PartnerExperienceResponse): PlacementExperienceModel? =
        experienceResponse.takeIf { it.placements != null }?.toPlacementsModel()

    override fun getNetworkEventRequest(eventRequestModel: EventRequestModel): NetworkEventRequest =
        eventRequestModel.toNetworkEventRequest()

    override fun getNetworkDiagnosticRequest(diagnosticRequestModel: DiagnosticRequestModel): NetworkDiagnosticRequest =
        diagnosticRequestModel.toNetworkDiagnosticRequest()

    /**
     * A null `fonts` stays null and does not become an empty list. The timeout and delay values
     * are copied unchanged.
     */
    override fun getInitModel(initResponse: NetworkInitResponse): InitResponseModel =
        InitResponseModel(
            defaultLaunchDelayMilliseconds = initResponse.defaultLaunchDelayMilliseconds,
            clientTimeoutMilliseconds = initResponse.clientTimeoutMilliseconds,
            clientSessionTimeoutMilliseconds = initResponse.clientSessionTimeoutMilliseconds,
            fonts = initResponse.fonts?.map { it.toFontItemModel() },
            featureFlags = initResponse.featureFlags.mapValues {
                // Keeps each feature-flag key and replaces its value with only that value's
                // `match` field.
                it.value.match
            },
        )

    /**
     * A font with no style defaults to `Normal`. The other fields are copied as they are.
     */
    private fun NetworkFontItem.toFontItemModel() = FontItemModel(
        fontName = fontName,
        fontUrl = fontUrl,
        fontStyle = fontStyle?.toFontStyle() ?: FontItemStyleModel.Normal,
        fontWeight = fontWeight,
        fontPostScriptName = fontPostScriptName
    )

    /**
     * One-to-one mapping of the three font styles.
     */
    private fun NetworkFontItemStyle.toFontStyle() = when (this) {
        NetworkFontItemStyle.Normal -> FontItemStyleModel.Normal
        NetworkFontItemStyle.Italic -> FontItemStyleModel.Italic
        NetworkFontItemStyle.Bold -> FontItemStyleModel.Bold
    }

    /**
     * Precondition: `placements` must be non-null, or the `!!` throws. Only `getPlacementsModel`
     * checks this before calling. The top-level `token` and `pageContext.token` are read
     * separately: the first goes on the experience model and the second on its `PlacementContext`.
     */
    private fun PartnerExperienceResponse.toPlacementsModel(): PlacementExperienceModel = PlacementExperienceModel(
        sessionId = sessionId,
        token = token,
        pageId = pageContext.pageId,
        placementContext = PlacementContext(
            roktTagId = pageContext.roktTagId,
            pageInstanceGuid = pageContext.pageInstanceGuid,
            token = pageContext.token
        ),
        placements = placements!!.map { it.toModel() }
    )

    /**
     * A missing `placementLayoutCode` stays null. `offerLayoutCode` and `placementConfigurables`
     * are passed through without conversion. Every slot is mapped, so the slot count and order
     * match the response.
     */
    private fun NetworkPlacement.toModel(): Placement = Placement(
        id = id,
        instanceGuid = instanceGuid,
        token = token,
        placementLayoutCode = placementLayoutCode?.toModel(),
        offerLayoutCode = offerLayoutCode,
        targetElementSelector = targetElementSelector,
        placementConfigurables = placementConfigurables,
        slots = slots.map { it.toModel() }
    )

    /**
     * Each network layout code maps to the domain code with the same name.
     */
    private fun NetworkPlacementLayoutCode.toModel(): PlacementLayoutCode =
        when (this) {
            NetworkPlacementLayoutCode.LightBoxLayout -> PlacementLayoutCode.LightBoxLayout
            NetworkPlacementLayoutCode.EmbeddedLayout -> PlacementLayoutCode.EmbeddedLayout
            NetworkPlacementLayoutCode.OverlayLayout -> PlacementLayoutCode.OverlayLayout
            NetworkPlacementLayoutCode.BottomSheetLayout -> PlacementLayoutCode.BottomSheetLayout
        }

    /**
     * A slot with no offer is kept, with a null `offer`, rather than dropped.
     */
    private fun NetworkSlot.toModel(): Slot = Slot(
        instanceGuid = instanceGuid,
        token = token,
        offer = offer?.toModel()
    )

    /**
     * `creative` is converted without a null check, unlike the slot's optional offer.
     */
    private fun NetworkOffer.toModel(): Offer = Offer(
        campaignId = campaignId,
        creative = creative.toModel()
    )

    /**
     * Response options keep their order, and `copy` is passed through unchanged.
     */
    private fun NetworkCreative.toModel(): Creative = Creative(
        referralCreativeId = referralCreativeId,
        instanceGuid = instanceGuid,
        token = token,
        responseOptions = responseOptions.map { it.toModel() },
        copy = copy
    )

    /**
     * A null `shortSuccessLabel` becomes an empty string, so domain code never sees null there. A
     * null `action` stays null, while `signalType` is always converted.
     */
    private fun NetworkResponseOption.toModel(): ResponseOption = ResponseOption(
        id = id,
        action = action?.toModel(),
        instanceGuid = instanceGuid,
        token = token,
        signalType = signalType.toModel(),
        shortLabel = shortLabel,
        longLabel = longLabel,
        shortSuccessLabel = shortSuccessLabel ?: "",
        isPositive = isPositive,
        url = url,
        ignoreBranch = ignoreBranch
    )

    /**
     * Maps the three network action kinds to the domain actions of the same name.
     */
    private fun NetworkAction.toModel(): Action =
        when (this) {
            NetworkAction.Url -> Action.Url
            NetworkAction.CaptureOnly -> Action.CaptureOnly
            NetworkAction.ExternalPaymentTrigger -> Action.ExternalPaymentTrigger
        }

    /**
     * Maps the two signal kinds one-to-one.
     */
    private fun NetworkSignalType.toModel(): SignalType =
        when (this) {
            NetworkSignalType.SignalResponse -> SignalType.SignalResponse
            NetworkSignalType.SignalGatedResponse -> SignalType.SignalGatedResponse
        }

    /**
     * Builds the outgoing event body. A null `objectDataModel` gives null `objectData`, and
     * otherwise its four fields are copied across.
     */
    private fun EventRequestModel.toNetworkEventRequest() = NetworkEventRequest(
        sessionId = sessionId,
        eventType = eventType.toNetworkEventType(),
        parentGuid = parentGuid,
        token = token,
        pageInstanceGuid = pageInstanceGuid,
        instanceGuid = instanceGuid,
        objectData = objectDataModel?.let {
            // Copies the four object-data fields one by one into the network type.
            NetworkObjectData(
                durationMs = it.durationMs,
                isSupported = it.isSupported,
                trigger = it.trigger,
                browserType = it.browserType
            )
        },
        attributes = attributes.map { NetworkEventNameValue(it.name, it.value) },
        metadata = metadata.map { NetworkEventNameValue(it.name, it.value) },
    )

    /**
     * Maps each domain event type to the network event type with the same name. The thirteen
     * branches must cover every `EventTypeModel` case.
     */
    private fun EventTypeModel.toNetworkEventType() = when (this) {
        EventTypeModel.SignalImpression -> NetworkEventType.SignalImpression
        EventTypeModel.SignalViewed -> NetworkEventType.SignalViewed
        EventTypeModel.SignalInitialize -> NetworkEventType.SignalInitialize
        EventTypeModel.SignalLoadStart -> NetworkEventType.SignalLoadStart
        EventTypeModel.SignalLoadComplete -> NetworkEventType.SignalLoadComplete
        EventTypeModel.SignalGatedResponse -> NetworkEventType.SignalGatedResponse
        EventTypeModel.SignalResponse -> NetworkEventType.SignalResponse
        EventTypeModel.SignalDismissal -> NetworkEventType.SignalDismissal
        EventTypeModel.SignalActivation -> NetworkEventType.SignalActivation
        EventTypeModel.CaptureAttributes -> NetworkEventType.CaptureAttributes
        EventTypeModel.SignalTimeOnSite -> NetworkEventType.SignalTimeOnSite
        EventTypeModel.SignalCartItemInstantPurchase -> NetworkEventType.SignalCartItemInstantPurchase
        EventTypeModel.SignalCartItemInstantPurchaseFailure -> NetworkEventType.SignalCartItemInstantPurchaseFailure
    }

    /**
     * Copies the diagnostic fields directly and only converts the severity level.
     */
    private fun DiagnosticRequestModel.toNetworkDiagnosticRequest() = NetworkDiagnosticRequest(
        code = code,
        stackTrace = stackTrace,
        severity = severity.toNetworkSeverity(),
        additionalInformation = additionalInformation,
    )

    /**
     * Maps the three severity levels to their network equivalents.
     */
    private fun SeverityModel.toNetworkSeverity() = when (this) {
        SeverityModel.INFO -> NetworkSeverity.INFO
        SeverityModel.WARNING -> NetworkSeverity.WARNING
        SeverityModel.ERROR -> NetworkSeverity.ERROR
    }
}
