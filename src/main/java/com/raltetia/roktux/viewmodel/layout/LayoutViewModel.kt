/*
 * Turns a partner experience response into layout UI state and routes the layout's events.
 * LayoutExperience.parse decodes the JSON, picks a plugin and maps its outer layout and each
 * slot's variant to UI models. LayoutViewModel runs that parse lazily on the io dispatcher when
 * the layout is initialised. Events enter through setEvent, and each is handled in its own
 * coroutine on the main dispatcher. Handling updates the offer state flow, reports to the host,
 * wraps signals in platform events and pushes one-off effects (close, open url) through a buffered
 * channel. Platform events are sent only once an experience has loaded, and closing happens at
 * most once.
 */
package com.raltetia.roktux.viewmodel.layout

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.raltetia.modelmapper.hmap.HMap
import com.raltetia.modelmapper.model.RootSchemaModelSerializer
import com.raltetia.modelmapper.uimodel.CatalogItemModel
import com.raltetia.modelmapper.uimodel.LayoutSchemaUiModel
import com.raltetia.modelmapper.uimodel.LayoutSchemaUiModelMapper
import com.raltetia.network.model.LayoutSchemaModel
import com.raltetia.network.model.NetworkAction
import com.raltetia.network.model.NetworkSignalType
import com.raltetia.network.model.PartnerExperienceResponse
import com.raltetia.roktux.RoktViewState
import com.raltetia.roktux.event.CartItemData
import com.raltetia.roktux.event.EventType
import com.raltetia.roktux.event.RoktLayoutSignal
import com.raltetia.roktux.event.RoktPlatformEvent
import com.raltetia.roktux.event.RoktPlatformEventsWrapper
import com.raltetia.roktux.event.RoktUxEvent
import com.raltetia.roktux.event.UrlEventState
import com.raltetia.modelmapper.uimodel.OpenLinks
import com.raltetia.roktux.viewmodel.base.BaseContract.BaseViewState
import com.raltetia.roktux.viewmodel.layout.LayoutContract.LayoutEffect
import com.raltetia.roktux.viewmodel.layout.LayoutContract.LayoutEvent

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNamingStrategy
import java.util.UUID

/**
 * A layout response read for display: the outer layout of the plugin whose target element
 * selector is the location (else the first plugin's) and, per slot, the offer's layout variant,
 * creative copy and creative guid, all mapped to UI models.
 */
class LayoutExperience(
    val pluginId: String,
    val sessionId: String,
    val pluginInstanceGuid: String,
    val pageInstanceGuid: String,
    val breakpoints: Map<String, Float>,
    val layout: LayoutSchemaUiModel?,
    val offers: List<Offer>,
) {
    /**
     * creativeGuid is null when the slot has no offer or creative. The view model signals an
     * offer's impression only when it is set.
     */
    class Offer(val layout: LayoutSchemaUiModel?, val creativeCopy: Map<String, String>, val creativeGuid: String?)

    companion object {
        /**
         * Unknown keys are skipped, and property names are matched exactly as declared, unlike
         * schemaJson.
         */
        private val responseJson = Json { ignoreUnknownKeys = true }

        /** The schemas inside the response are kept as the network sent them, in snake case. */
        @OptIn(ExperimentalSerializationApi::class)
        private val schemaJson = Json {
            ignoreUnknownKeys = true
            // With snake case, a property named targetElementSelector would be read from the key
            // target_element_selector.
            namingStrategy = JsonNamingStrategy.SnakeCase
        }

        fun parse(experienceResponse: String, location: String, edgeToEdgeDisplay: Boolean): LayoutExperience {
            // Throws when the JSON is malformed or does not fit PartnerExperienceResponse.
            // LayoutViewModel.load catches it and reports a failure.
            val response = responseJson.decodeFromString(PartnerExperienceResponse.serializer(), experienceResponse)
            val plugins = response.plugins.orEmpty().map { it.plugin }
            // Without a matching selector the first plugin is used. first throws
            // NoSuchElementException when there are no plugins, including when the list is null.
            val plugin = plugins.firstOrNull { it.targetElementSelector == location } ?: plugins.first()
            // The outer layout schema arrives as a JSON string inside the response, so it is
            // decoded a second time, with snake-case names.
            val root = schemaJson.decodeFromString(RootSchemaModelSerializer, plugin.config.outerLayoutSchema)
            // This mapper gets only the breakpoints and the edge-to-edge flag, with no creative
            // data, images, response options or catalog.
            val mapper = LayoutSchemaUiModelMapper(root.breakpoints, edgeToEdgeDisplay)
            // An offer's layout reads its own creative's images and response options, and its catalog.
            return LayoutExperience(
                pluginId = plugin.id,
                sessionId = response.sessionId,
                pluginInstanceGuid = plugin.config.instanceGuid,
                pageInstanceGuid = response.pageContext.pageInstanceGuid,
                breakpoints = root.breakpoints,
                layout = mapper.map(root.layout),
                offers = plugin.config.slots.map { slot ->
                    val offerMapper = LayoutSchemaUiModelMapper(
                        root.breakpoints, edgeToEdgeDisplay, slot.offer?.creative?.images, slot.offer?.creative?.responseOptions,
                        slot.offer?.catalogItems.orEmpty(),
                    )
                    // Offers keep slot order, so an index here is the same index used by
                    // currentOfferIndex and by visibility events.
                    Offer(
                        slot.layoutVariant?.let {
                            // A slot without a layout variant gets a null layout. A variant schema
                            // that fails to decode makes the whole parse throw.
                            offerMapper.map(schemaJson.decodeFromString(LayoutSchemaModel.serializer(), it.layoutVariantSchema))
                        },
                        slot.offer?.creative?.copy.orEmpty(),
                        slot.offer?.creative?.instanceGuid,
                    )
                },
            )
        }
    }
}

/**
 * Holds the state of one layout: reads the response when the layout is initialised, keeps the
 * offer and custom states, reports the layout's progress to the host, hands its signals and
 * purchases on as platform events, and closes it.
 */
@Suppress("LongParameterList")
class LayoutViewModel(
    private val experience: () -> LayoutExperience,
    private val onUxEvent: (RoktUxEvent) -> Unit,
    private val onPlatformEvent: (RoktPlatformEventsWrapper) -> Unit,
    private val onViewStateChange: (RoktViewState) -> Unit,
    private val offerIndex: Int,
    private val customStates: Map<String, Int>,
    private val offerStates: Map<String, Map<String, Int>>,
    private val handleUrlByApp: Boolean,
    private val mainDispatcher: CoroutineDispatcher,
    private val ioDispatcher: CoroutineDispatcher,
) : ViewModel() {
    /**
     * Starts as Empty. load moves it once to Success or Error, and after Success only updateOffers
     * changes it.
     */
    private val _viewState = MutableStateFlow<BaseViewState<LayoutUiState>>(BaseViewState.Empty)
    val viewState: StateFlow<BaseViewState<LayoutUiState>> = _viewState.asStateFlow()

    /**
     * Buffered, so send normally returns without waiting for the screen to collect. receiveAsFlow
     * hands each effect to a single collector.
     */
    private val _effect = Channel<LayoutEffect>(Channel.BUFFERED)
    val effect: Flow<LayoutEffect> = _effect.receiveAsFlow()

    /**
     * Empty until load succeeds, so host events sent before that carry an empty layout id.
     */
    private var pluginId = ""
    /**
     * Null until load succeeds. While it is null, every signal and platform event is dropped.
     */
    private var loaded: LayoutExperience? = null
    /**
     * Guards close, so only the first of completion, dismissal or fatal error produces a Close
     * effect.
     */
    private var closing = false
    /**
     * Parent guids whose impression has been signalled. The set is never cleared, so each guid is
     * signalled once per view model.
     */
    private val impressions = mutableSetOf<String>()

    fun setEvent(event: LayoutEvent) {
        // Each event gets its own coroutine, so handling can suspend (loading, sending an effect)
        // without blocking the caller.
        viewModelScope.launch(mainDispatcher) { handleEvent(event) }
    }

    @Suppress("CyclomaticComplexMethod")
    private suspend fun handleEvent(event: LayoutEvent) {
        when (event) {
            // Once the state has left Empty, a repeated initialisation does not parse again.
            LayoutEvent.LayoutInitialised -> if (_viewState.value == BaseViewState.Empty) load()
            LayoutEvent.LayoutReady -> onUxEvent(RoktUxEvent.LayoutReady(pluginId))
            LayoutEvent.LayoutInteractive -> onUxEvent(RoktUxEvent.LayoutInteractive(pluginId))
            // Every detected touch is reported as offer engagement, each time it happens.
            LayoutEvent.UserInteracted -> onUxEvent(RoktUxEvent.OfferEngagement(pluginId))
            LayoutEvent.DismissOverlay -> close(RoktUxEvent.LayoutClosed(pluginId))
            is LayoutEvent.UiException -> if (event.isFatal) close(RoktUxEvent.LayoutFailure(pluginId))
            is LayoutEvent.SetCustomState -> updateOffers { it.copy(customState = it.customState + (event.key to event.value)) }
            is LayoutEvent.OfferShown -> updateOffers { it.copy(currentOfferIndex = event.offerIndex, targetOfferIndex = event.offerIndex) }
            is LayoutEvent.UpdateNoOfViewableItems ->
                updateOffers { it.copy(viewableItems = event.viewableOffers.viewableItems) }
            is LayoutEvent.ResponseOptionSelected -> respond(event)
            is LayoutEvent.OpenUrl -> openUrl(event)
            is LayoutEvent.OfferVisibilityChanged -> if (event.isVisible) {
                // When an offer becomes visible, its creative guid gets an impression. An index
                // past the offers, or an offer without a creative, is ignored.
                loaded?.offers?.getOrNull(event.offerIndex)?.creativeGuid?.let(::impression)
            }
            is LayoutEvent.UpdateLayoutState -> loaded?.let { impression(it.pluginInstanceGuid) }
            is LayoutEvent.CartItemInstantPurchase -> purchase(event.catalogItem)
            else -> Unit
        }
    }

    private suspend fun load() {
        // The parse runs on the io dispatcher. Any throwable from decoding or mapping ends in
        // fail.
        runCatching { withContext(ioDispatcher) { experience() } }
            .onSuccess { experience ->
                pluginId = experience.pluginId
                // Stored before the null check, so even without an outer layout the ids stay
                // available for platform events.
                loaded = experience
                val layout = experience.layout
                if (layout == null) {
                    fail(IllegalArgumentException("The outer layout has no UI model"))
                } else {
                    // The host's offerIndex becomes both the current and the target offer.
                    // lastOfferIndex is -1 when there are no slots.
                    _viewState.value = BaseViewState.Success(
                        LayoutUiState(
                            layout,
                            OfferUiState(
                                currentOfferIndex = offerIndex,
                                targetOfferIndex = offerIndex,
                                lastOfferIndex = experience.offers.lastIndex,
                                totalOffers = experience.offers.size,
                                customState = customStates,
                                offerCustomStates = offerStates,
                                breakpoints = experience.breakpoints,
                            ),
                        ),
                    )
                }
            }
            .onFailure(::fail)
    }

    private fun fail(cause: Throwable) {
        // Error is final: LayoutInitialised does not reload it, and updateOffers ignores any state
        // that is not Success.
        _viewState.value = BaseViewState.Error(cause)
        onUxEvent(RoktUxEvent.LayoutFailure(pluginId))
    }

    /** Moves past the offers shown; after the last one the layout is complete. */
    private suspend fun nextOffer() {
        // Does nothing before load or after an error.
        val state = (_viewState.value as? BaseViewState.Success)?.value?.offerUiState ?: return
        // Example: with target 2 and 2 viewable items, the next index is 4. With lastOfferIndex 3
        // that passes the end, and the layout completes.
        val next = state.targetOfferIndex + state.viewableItems.coerceAtLeast(1)
        if (next > state.lastOfferIndex) {
            close(RoktUxEvent.LayoutCompleted(pluginId))
        } else {
            updateOffers { it.copy(currentOfferIndex = next, targetOfferIndex = next) }
        }
    }

    /**
     * The response signal, engagement when the option is positive, then its link, or the next
     * offer when it has none.
     */
    private suspend fun respond(event: LayoutEvent.ResponseOptionSelected) {
        val option = event.responseOption
        if (option != null) {
            val gated = option.signalType == NetworkSignalType.SignalGatedResponse
            // The response signal is tied to the option's own instance guid, not the offer's.
            signal(if (gated) EventType.SignalGatedResponse else EventType.SignalResponse, option.instanceGuid)
            if (option.isPositive) onUxEvent(RoktUxEvent.PositiveEngagement(pluginId))
            val url = option.url
            // Only an option with a Url action and a url opens a link. The next offer then waits
            // until that link is closed.
            if (url != null && option.action == NetworkAction.Url) {
                return openUrl(LayoutEvent.OpenUrl(url, option.id, event.openLinks, responseUrl = true), option.instanceGuid)
            }
        }
        // Also reached when the event carries no option at all.
        nextOffer()
    }

    /**
     * The host opens the link when it handles urls or the link is only passed through; else the
     * layout opens it in the app or in the browser, and the host times the visit of a response
     * option's link ([parentGuid]). Closing a response option's link moves on.
     */
    private suspend fun openUrl(event: LayoutEvent.OpenUrl, parentGuid: String? = null) {
        // Shared by every close callback of this link, so repeated or late closes move on at most
        // once.
        val state = UrlEventState(event.url, event.responseUrl)
        val internal = event.type == OpenLinks.Internally
        // Only a response option's link (parentGuid set) is timed. The flag sent with it tells
        // whether the browser is external.
        fun visit(started: Boolean) = parentGuid?.let {
            platformEvent(RoktLayoutSignal.TimeOnSite(pluginId, it, loaded?.pageInstanceGuid.orEmpty(), !internal, started))
        }
        val onClose = {
            if (state.isClosed.compareAndSet(false, true) && state.responseUrl) {
                // Launched in a new coroutine, since the close callback comes from the host or the
                // screen, outside this coroutine.
                viewModelScope.launch(mainDispatcher) { nextOffer() }
            }
        }
        when {
            // The host opens the link and calls back with the id, which onClose does not use. No
            // visit is timed on this path.
            handleUrlByApp || event.type == OpenLinks.Passthrough ->
                onUxEvent(RoktUxEvent.OpenUrl(pluginId, event.url, event.id, event.type) { onClose() })
            // For an in-app tab, the visit is timed from opening to closing. For an external
            // browser, only the start is sent, since its close callback sends no end.
            internal -> _effect.send(LayoutEffect.OpenUrlInternal(event.url) { visit(started = false); onClose() }).also { visit(true) }
            else -> _effect.send(LayoutEffect.OpenUrlExternal(event.url) { onClose() }).also { visit(true) }
        }
    }

    private fun purchase(item: CatalogItemModel) {
        // A missing property reads as an empty string.
        fun property(key: String) = item.properties[HMap.TypedKey<String>(key)].orEmpty()
        // A missing or unparsable price becomes 0.0.
        val price = property("price").toDoubleOrNull() ?: 0.0
        // A fresh id for each purchase; the same id goes to both the host event and the platform
        // event.
        val cartItemId = UUID.randomUUID().toString()
        val catalogItemId = property("catalogItemId")
        // Quantity is always 1, so total price and unit price are the same value.
        onUxEvent(
            RoktUxEvent.CartItemInstantPurchase(
                pluginId, cartItemId, catalogItemId, property("currency"), property("description"), property("linkedProductId"),
                totalPrice = price, quantity = 1, unitPrice = price,
            ),
        )
        val data = CartItemData(
            catalogItemId, cartItemId, property("title"), property("imageUrl"), property("description"), price, 1,
            property("currency"), property("providerData"),
        )
        // Like every platform event, this is dropped if the experience never loaded.
        platformEvent(RoktPlatformEvent.CartItemInstantPurchase(pluginId, catalogItemId, data))
    }

    /** Each offer's, and the plugin's, impression is sent once, however often it comes into view. */
    private fun impression(parentGuid: String) {
        // add returns false for a guid already in the set, so no second signal is sent.
        if (impressions.add(parentGuid)) signal(EventType.SignalImpression, parentGuid)
    }

    private fun signal(type: EventType, parentGuid: String) =
        platformEvent(RoktLayoutSignal.Signal(pluginId, type, parentGuid, loaded?.pageInstanceGuid.orEmpty()))

    /**
     * Each event goes out alone, in a one-element list wrapped with the loaded session id and
     * plugin instance guid.
     */
    private fun platformEvent(event: RoktPlatformEvent) = loaded?.let {
        onPlatformEvent(RoktPlatformEventsWrapper(it.sessionId, it.pluginInstanceGuid, listOf(event)))
    }

    private fun updateOffers(update: (OfferUiState) -> OfferUiState) {
        // Before load or after an error, the change is dropped and the host is not told.
        val current = _viewState.value as? BaseViewState.Success ?: return
        val offers = update(current.value.offerUiState)
        _viewState.value = BaseViewState.Success(current.value.copy(offerUiState = offers))
        // The host hears of every offer change as a view state that is not dismissed.
        onViewStateChange(offers.toViewState(dismissed = false))
    }

    private suspend fun close(event: RoktUxEvent) {
        if (closing) return
        closing = true
        // The offer state is captured now. If nothing has loaded, the host gets a default state:
        // offer 0 and no custom states.
        val offers = (_viewState.value as? BaseViewState.Success)?.value?.offerUiState ?: OfferUiState()
        _effect.send(
            LayoutEffect.Close {
                onViewStateChange(offers.toViewState(dismissed = true))
                onUxEvent(event)
            },
        )
    }

    /**
     * pluginId is read at call time, so it is empty before load.
     */
    private fun OfferUiState.toViewState(dismissed: Boolean) =
        RoktViewState(pluginId, currentOfferIndex, customState, offerCustomStates, dismissed)

    @Suppress("LongParameterList")
    class RoktViewModelFactory(
        private val experience: () -> LayoutExperience,
        private val onUxEvent: (RoktUxEvent) -> Unit,
        private val onPlatformEvent: (RoktPlatformEventsWrapper) -> Unit,
        private val onViewStateChange: (RoktViewState) -> Unit,
        private val offerIndex: Int,
        private val customStates: Map<String, Int>,
        private val offerStates: Map<String, Map<String, Int>>,
        private val handleUrlByApp: Boolean,
        private val mainDispatcher: CoroutineDispatcher,
        private val ioDispatcher: CoroutineDispatcher,
    ) : ViewModelProvider.Factory {
        // modelClass is ignored. A LayoutViewModel is always returned under the unchecked cast.
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = LayoutViewModel(
            experience, onUxEvent, onPlatformEvent, onViewStateChange, offerIndex, customStates, offerStates,
            handleUrlByApp, mainDispatcher, ioDispatcher,
        ) as T
    }
}
