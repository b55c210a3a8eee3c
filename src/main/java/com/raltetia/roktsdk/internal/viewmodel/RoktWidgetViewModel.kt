/*
 * Drives one placement's widget. On each access the placement is looked up again from
 * ApplicationStateRepository by executeId and stateBagId; nothing is cached. Its look is derived
 * from the placement's configurables. offerIndex walks through the offers, and the views learn of
 * each change through three LiveData values. Signals go out through ApplicationStateRepository,
 * and app callbacks through notifyCallback. stateBagId must be set before any other call. The
 * expected order is onPlacementReady, onWidgetLoaded, responses, then sendUnloadCallback.
 */
package com.raltetia.roktsdk.internal.viewmodel

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import com.raltetia.core.model.diagnostic.DiagnosticErrorTypeModel
import com.raltetia.core.model.diagnostic.SeverityModel
import com.raltetia.core.model.event.EventNameValueModel
import com.raltetia.core.model.event.EventTypeModel
import com.raltetia.roktsdk.RoktLegacy
import com.raltetia.roktsdk.internal.api.models.Action
import com.raltetia.roktsdk.internal.api.models.Offer
import com.raltetia.roktsdk.internal.api.models.Placement
import com.raltetia.roktsdk.internal.api.models.ResponseOption
import com.raltetia.roktsdk.internal.api.models.SignalType
import com.raltetia.roktsdk.internal.requestutils.DiagnosticsRequestHandler
import com.raltetia.roktsdk.internal.util.ErrorHandler
import com.raltetia.roktsdk.internal.util.FontManager
import com.raltetia.roktsdk.internal.util.Logger
import com.raltetia.roktsdk.internal.viewdata.BoundingBox
import com.raltetia.roktsdk.internal.viewdata.ButtonViewData
import com.raltetia.roktsdk.internal.viewdata.COLOR_DARK
import com.raltetia.roktsdk.internal.viewdata.COLOR_LIGHT
import com.raltetia.roktsdk.internal.viewdata.ContainerViewData
import com.raltetia.roktsdk.internal.viewdata.EndMessageViewData
import com.raltetia.roktsdk.internal.viewdata.LinkViewData
import com.raltetia.roktsdk.internal.viewdata.TextViewData
import com.raltetia.roktsdk.internal.widget.ApplicationStateRepository
import com.raltetia.roktsdk.internal.widget.FrameworkRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Opens a link of a placement.
 */
fun interface LinkClickHandler {
    /**
     * RoktWidgetViewModel's linkClickHandler implements this by starting an ACTION_VIEW activity
     * for the url.
     */
    fun openUrl(url: String)
}

/**
 * An offer as its view shows it.
 */
class OfferViewModel(
    val title: TextViewData?,
    val content: TextViewData?,
    val positiveButton: ButtonViewData?,
    val negativeButton: ButtonViewData?,
)

/**
 * Carries the view model's own link and error handlers, so footer clicks and footer colour errors
 * go to the same placement.
 */
class FooterViewModel(
    val links: List<LinkViewData>,
    val linkClickHandler: LinkClickHandler,
    val errorHandler: ErrorHandler,
)

/**
 * One placement of an execute in a WidgetLegacy: its look from the placement's configurables
 * (plain keys; a colour key "X" is the light colour, "X.Dark" the dark one), its offers one after
 * the other, its end message and footer, and the events and callbacks of what the user does.
 */
class RoktWidgetViewModel(
    private val activity: Activity,
    var executeId: String,
    private val applicationStateRepository: ApplicationStateRepository,
    private val frameworkRepository: FrameworkRepository,
    private val diagnosticsRequestHandler: DiagnosticsRequestHandler,
    private val fontManager: FontManager,
    private val logger: Logger,
    private val scope: CoroutineScope,
) {
    /**
     * Every placement-based getter, the logs and the callbacks read it. Reading it before it is
     * set throws, and an id no placement of the execute has makes first throw.
     */
    lateinit var stateBagId: String

    /**
     * Receives the new offerIndex when the widget goes on after a response. That is the next
     * offer, or a value past the last offer when the end message is due.
     */
    val offerChangedStatus = MutableLiveData<Int>()
    /**
     * Set when nothing is left to show, or when the app closes the widget.
     */
    val collapseEmbeddedStatus = MutableLiveData<Unit>()
    /**
     * Set by onConfigurationChanged.
     */
    val configurationChangedStatus = MutableLiveData<Unit>()

    /**
     * Set only by a negative response when CloseOnNegativeResponse is "true". It stops later
     * impressions and makes the unload report onPlacementClosed.
     */
    var closedByNegativeResponse = false
        private set
    /**
     * Set by close(); like a negative close, it makes the unload report onPlacementClosed.
     */
    private var closedByApp = false
    /**
     * The offer that currently accepts responses. It only grows and can reach offers.size once the
     * last offer is answered.
     */
    private var offerIndex = 0
    /**
     * Keeps the first-positive-engagement callback and event to one per view model.
     */
    private var positiveEngaged = false

    /**
     * Logs the error and reports it as a WARNING execute diagnostic, launched in scope so the view
     * code does not wait.
     */
    val errorHandler = ErrorHandler { error ->
        logger.log(TAG, "View data of placement $stateBagId not used: $error")
        scope.launch { diagnosticsRequestHandler.postDiagnostics(DiagnosticErrorTypeModel.EXECUTE, error.toString(), SeverityModel.WARNING) }
    }

    /**
     * Used by the footer to open its links in a viewer activity.
     */
    val linkClickHandler = LinkClickHandler { url ->
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            // When no activity can handle the url, the click is reported as a view error instead
            // of failing.
            errorHandler.handleError(e)
        }
    }

    /**
     * May be null once the repository no longer holds this execute. The !! in the two getters
     * below then throws.
     */
    private val execute get() = applicationStateRepository.getExecute(executeId)
    private val placement: Placement get() = execute!!.response.placements.first { it.identifier == stateBagId }
    private val pageInstanceGuid get() = execute!!.response.placementContext.pageInstanceGuid
    /**
     * Slots without an offer are skipped, so offer indices count offers only.
     */
    private val offers: List<Offer> get() = placement.slots.mapNotNull { it.offer }
    private val configurables get() = placement.placementConfigurables

    /**
     * With TitleColor "#000000" and TitleColor.Dark "#FFFFFF" this gives {0: "#000000", 1:
     * "#FFFFFF"}. With neither key it gives null, so no colour is set. With only the dark key,
     * light mode falls back to that one colour.
     */
    private fun colorMap(key: String): Map<Int, String>? =
        listOfNotNull(configurables[key]?.let { COLOR_LIGHT to it }, configurables["$key.Dark"]?.let { COLOR_DARK to it })
            .toMap().ifEmpty { null }

    /**
     * "8, 4, 8, 4" gives BoundingBox(8, 4, 8, 4). Parts that do not parse are dropped before the
     * count check, so "8,x,8,4,2" gives BoundingBox(8, 8, 4, 2). Any other count gives null.
     */
    private fun boundingBox(key: String): BoundingBox? =
        configurables[key]?.split(",")?.mapNotNull { it.trim().toIntOrNull() }?.takeIf { it.size == 4 }
            ?.let { (start, top, end, bottom) -> BoundingBox(start, top, end, bottom) }

    /**
     * A null value gives no text, so the view is hidden. Every text shares the FontFamily
     * typeface, and the size is read in sp.
     */
    private fun text(value: String?, colorKey: String, sizeKey: String): TextViewData? =
        value?.let {
            TextViewData(
                text = it,
                textColor = colorMap(colorKey),
                textSize = configurables[sizeKey]?.toFloatOrNull(),
                typeface = configurables["FontFamily"]?.let { name -> fontManager.getTypeface(name) },
            )
        }

    /**
     * Null when CornerRadius is missing or not a number.
     */
    val embeddedBorderRadius: Float? get() = configurables["CornerRadius"]?.toFloatOrNull()

    fun getPlacementBackgroundColor(): Map<Int, String>? = colorMap("BackgroundColor")

    fun getPlacementPadding(): BoundingBox? = boundingBox("Padding")

    fun getEmbeddedMargin(): BoundingBox? = boundingBox("Margin")

    /**
     * Rebuilt on each read. A missing or malformed OffersPadding gives a zero box.
     */
    val upperViewWithoutFooterViewData: ContainerViewData
        get() = ContainerViewData(
            backgroundColor = colorMap("OffersBackgroundColor"),
            cornerRadius = configurables["OffersCornerRadius"]?.toFloatOrNull(),
            borderThickness = configurables["OffersBorderThickness"]?.toIntOrNull(),
            borderColor = colorMap("OffersBorderColor"),
            padding = boundingBox("OffersPadding") ?: BoundingBox(),
        )

    /**
     * Without EndMessageTitle there is no end message at all. A title without content gets an
     * empty content text.
     */
    fun getEndMessageViewData(): EndMessageViewData? {
        val title = text(configurables["EndMessageTitle"], "EndMessageTitleColor", "EndMessageTitleSize") ?: return null
        val content = text(configurables["EndMessageContent"], "EndMessageContentColor", "EndMessageContentSize")
            ?: TextViewData("")
        return EndMessageViewData(title, content)
    }

    /**
     * True exactly when EndMessageTitle is configured.
     */
    fun shouldShowEndMessage(): Boolean = getEndMessageViewData() != null

    /**
     * Each button's click calls onResponse with the index of its offer, and onResponse ignores
     * clicks on offers that are no longer current.
     */
    fun getOfferViewModels(): List<OfferViewModel> = offers.mapIndexed { index, offer ->
        val options = offer.creative.responseOptions
        fun button(option: ResponseOption?, key: String) = option?.let {
            ButtonViewData(
                text(it.longLabel ?: it.shortLabel ?: "", "${key}ButtonTextColor", "ButtonTextSize")!!,
                it.url.takeIf { _ -> it.action == Action.Url },
            ) { onResponse(index, it) }
        }
        // The positive button is the first positive response option and the negative one the first
        // other option. Either is absent when the offer has none.
        OfferViewModel(
            title = text(offer.creative.copy["creative.title"], "TitleColor", "TitleSize"),
            content = text(offer.creative.copy["creative.copy"], "CopyColor", "CopySize"),
            positiveButton = button(options.firstOrNull { it.isPositive }, "Positive"),
            negativeButton = button(options.firstOrNull { !it.isPositive }, "Negative"),
        )
    }

    /**
     * Links come in this order, each present only when its Url key is configured.
     */
    fun getFooterViewModel(): FooterViewModel = FooterViewModel(
        listOfNotNull(
            link("RoktPrivacyPolicy"),
            link("PartnerPrivacyPolicy"),
        ),
        linkClickHandler,
        errorHandler,
    )

    private fun link(key: String): LinkViewData? {
        val url = configurables["${key}Url"] ?: return null
        // The label falls back to the url itself, so text gets a non-null value and the !! holds.
        return LinkViewData(text(configurables[key] ?: url, "FooterTextColor", "FooterTextSize")!!, url)
    }

    /**
     * Every event carries the current page instance guid of the execute.
     */
    private fun event(eventType: EventTypeModel, parentGuid: String, token: String, attributes: List<EventNameValueModel>? = null) =
        applicationStateRepository.postEvent(eventType, parentGuid, token, pageInstanceGuid, attributes)

    /**
     * Runs the block on the execute's callback, looked up by executeId in
     * ApplicationStateRepository.
     */
    private fun callback(call: RoktLegacy.RoktLegacyCallback.() -> Unit) = applicationStateRepository.notifyCallback(executeId, call)

    fun onPlacementReady() {
        // Registering here lets CloseRequestHandler reach this widget through
        // FrameworkRepository.closeWidgets.
        frameworkRepository.addWidget(this)
        callback { onPlacementReady(stateBagId) }
    }

    fun onWidgetLoaded() {
        event(EventTypeModel.SignalImpression, placement.instanceGuid, placement.token)
        // Only the first offer's impression is sent here. Later offers get theirs in onResponse
        // when they become current.
        offers.firstOrNull()?.let { event(EventTypeModel.SignalImpression, it.creative.instanceGuid, it.creative.token) }
        callback { onPlacementInteractive(stateBagId) }
    }

    fun onFirstUserInteraction() {
        event(EventTypeModel.SignalActivation, placement.instanceGuid, placement.token)
        callback { onOfferEngagement(stateBagId) }
    }

    /**
     * Reported as an INFO diagnostic, launched without waiting.
     */
    fun sendWidgetNotShowedEvent() {
        logger.log(TAG, "Placement $stateBagId was not shown")
        scope.launch {
            diagnosticsRequestHandler.postDiagnostics(DiagnosticErrorTypeModel.EXECUTE, "Placement $stateBagId was not shown", SeverityModel.INFO)
        }
    }

    fun onConfigurationChanged() {
        configurationChangedStatus.value = Unit
    }

    /**
     * A response: its signal, the app's engagement callbacks for a positive one, then
     * the next offer (or the end when it was the last, or a negative response closes the placement).
     */
    private fun onResponse(index: Int, option: ResponseOption) {
        // A second tap on an answered offer's button is ignored. With offerIndex 0, a tap on offer
        // 0 moves offerIndex to 1, and a repeated tap on offer 0 then returns here.
        if (index != offerIndex) return
        val signal = if (option.signalType == SignalType.SignalGatedResponse) EventTypeModel.SignalGatedResponse else EventTypeModel.SignalResponse
        event(signal, option.instanceGuid, option.token)
        // onPositiveEngagement fires on every positive response.
        if (option.isPositive) {
            callback { onPositiveEngagement(stateBagId) }
            if (!positiveEngaged) {
                positiveEngaged = true
                // The same handler goes to the callback and to the event listener. Through it the
                // app can send fulfillment attributes as a CaptureAttributes event.
                val handler = RoktLegacy.RoktLegacyEventHandler(::sendFulfillmentAttributes)
                callback { onFirstPositiveEngagement(stateBagId, handler) }
                applicationStateRepository.notifyEvent(executeId) { onEvent(RoktLegacy.RoktLegacyEventType.FirstPositiveEngagement, handler) }
            }
        } else if (configurables["CloseOnNegativeResponse"] == "true") {
            // Only the exact string "true" closes the placement.
            closedByNegativeResponse = true
        }
        // With 2 offers and no end message: answering offer 0 makes offerIndex 1, sends offer 1's
        // impression and posts 1. Answering offer 1 makes it 2, equal to the size, so the widget
        // collapses. With an end message configured, 2 is posted instead and no impression is
        // sent, since there is no offer 2.
        offerIndex++
        if ((closedByNegativeResponse || offerIndex == offers.size) && !shouldShowEndMessage()) {
            collapseEmbeddedStatus.value = Unit
        } else {
            // After a negative close no further impressions are sent, because the next offer is
            // never shown.
            if (!closedByNegativeResponse) {
                offers.getOrNull(offerIndex)?.let { event(EventTypeModel.SignalImpression, it.creative.instanceGuid, it.creative.token) }
            }
            offerChangedStatus.value = offerIndex
        }
    }

    /**
     * Each attribute becomes a name and value pair under the placement's guid and token.
     */
    private fun sendFulfillmentAttributes(attributes: Map<String, String>) {
        event(EventTypeModel.CaptureAttributes, placement.instanceGuid, placement.token, attributes.map { EventNameValueModel(it.key, it.value) })
    }

    /**
     * RoktLegacy.close(): the widget closes as when its placement ends.
     */
    fun close() {
        closedByApp = true
        // postValue, unlike the value assignments elsewhere, may be called from a thread other
        // than the main thread.
        collapseEmbeddedStatus.postValue(Unit)
    }

    fun sendUnloadCallback() {
        // The dismissal signal is sent whichever way the widget ended.
        event(EventTypeModel.SignalDismissal, placement.instanceGuid, placement.token)
        callback {
            // A close by the app or by a negative response reports onPlacementClosed; otherwise
            // onPlacementCompleted. onUnload follows with FINISHED in both cases.
            if (closedByApp || closedByNegativeResponse) onPlacementClosed(stateBagId) else onPlacementCompleted(stateBagId)
            onUnload(RoktLegacy.UnloadReasons.FINISHED)
        }
    }

    private companion object {
        const val TAG = "WIDGET"
    }
}
