/*
 * Drives one placement's lifecycle. Entry points wrap UI input into Events through sendEvent, and
 * handleEvents routes each kind. A composable load fetches the experience, while an XML or modal
 * load reads the repository's saved experience. Either path fills layoutModel, plugin and
 * tokenMap, then publishes the experience as JSON in SdkViewState. UX events become close or
 * open-link Effects, public RoktEvents for listeners, and unload callbacks. Platform events become
 * partner callbacks and network signals, whose tokens are looked up in tokenMap. Because
 * layoutModel and plugin are lateinit, signals and dismissals need a completed load first. Atomic
 * flags make the load, timings, first-positive-engagement and unload notifications fire once each.
 */
package com.raltetia.roktsdk

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import com.raltetia.core.model.diagnostic.DiagnosticErrorTypeModel
import com.raltetia.core.model.diagnostic.SeverityModel
import com.raltetia.core.model.event.EventNameValueModel
import com.raltetia.core.model.event.EventTypeModel
import com.raltetia.core.models.InitState
import com.raltetia.core.models.PluginViewState
import com.raltetia.core.models.RoktSdkConfig
import com.raltetia.core.ui.BaseViewModel
import com.raltetia.data.api.RoktDiagnosticRepository
import com.raltetia.data.api.RoktEventRepository
import com.raltetia.data.api.RoktLayoutRepository
import com.raltetia.data.api.RoktSignalTimeOnSiteRepository
import com.raltetia.data.api.RoktTimingsRepository
import com.raltetia.data.impl.repository.RealTimeEventStore
import com.raltetia.modelmapper.uimodel.OpenLinks
import com.raltetia.network.model.LayoutDisplayPreset
import com.raltetia.network.model.NetworkPluginContainerV2
import com.raltetia.network.model.NetworkPluginV2
import com.raltetia.network.model.PartnerExperienceResponse
import com.raltetia.network.model.event.NetworkEventRequest
import com.raltetia.network.model.event.NetworkEventType
import com.raltetia.roktsdk.RoktSdkContract.Effect
import com.raltetia.roktsdk.RoktSdkContract.Event
import com.raltetia.roktsdk.RoktSdkContract.SdkViewState
import com.raltetia.roktsdk.ui.LayoutCloseHandler
import com.raltetia.roktsdk.ui.OpenUrlEvent
import com.raltetia.roktsdk.ui.UrlRouter
import com.raltetia.roktsdk.ui.UrlRouterParams
import com.raltetia.roktsdk.ui.overlay.RoktModalActivity
import com.raltetia.roktux.event.RoktPlatformEventsWrapper
import com.raltetia.roktux.RoktViewState
import com.raltetia.roktux.event.EventType
import com.raltetia.roktux.event.RoktLayoutSignal
import com.raltetia.roktux.event.RoktPlatformEvent
import com.raltetia.roktux.event.RoktUxEvent
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.withContext
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Maps a UX event to the public RoktEvent, with layoutId becoming the placement id. Any type not
 * listed throws IllegalArgumentException, so callers must only pass the covered kinds.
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
        placementId = layoutId,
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
 * Converts a UX signal type to its network counterpart one-to-one. SignalSdkDiagnostic has no
 * network mapping and throws.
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
 * Copies each field from the cached plugin view state into the UX library's view state, so a
 * restored layout resumes at the same offer and custom states.
 */
internal fun PluginViewState.toRoktViewState(): RoktViewState = RoktViewState(
    pluginId = pluginId,
    customStates = customStates,
    offerCustomStates = offerCustomStates,
    offerIndex = offerIndex,
    pluginDismissed = pluginDismissed,
)

/**
 * Inverse of toRoktViewState; it turns a UI view state into the form the layout repository caches.
 */
internal fun RoktViewState.toPluginViewState(): PluginViewState = PluginViewState(
    pluginId = pluginId,
    offerIndex = offerIndex,
    customStates = customStates,
    offerCustomStates = offerCustomStates,
    pluginDismissed = pluginDismissed,
)

/**
 * Each instance serves one placement, identified by partnerInfo and pluginId. It implements
 * LayoutCloseHandler so the application state repository can close overlay layouts from outside.
 */
internal class RoktViewModel(
    internal val roktLayoutRepository: RoktLayoutRepository,
    internal val eventRepository: RoktEventRepository,
    internal val roktDiagnosticRepository: RoktDiagnosticRepository,
    internal val timingsRepository: RoktTimingsRepository,
    private val roktSdkConfig: RoktSdkConfig,
    private val deviceConfigurationProvider: DeviceConfigurationProvider,
    internal val applicationStateRepository: ApplicationStateRepository,
    internal val partnerInfo: PartnerDataInfo,
    private val pluginId: String,
    private val realTimeEventStore: RealTimeEventStore,
    private val roktEventCallback: Rokt.RoktEventCallback? = null,
    private val executeLifeCycleObserver: ExecuteLifeCycleObserver,
    private val ioDispatcher: CoroutineDispatcher,
    private val timeOnSiteRepository: RoktSignalTimeOnSiteRepository,
) : BaseViewModel<Event, SdkViewState, Effect>(), LayoutCloseHandler {

    // Set by handleSuccessResponse or handleSavedExperience. Reading it earlier throws
    // UninitializedPropertyAccessException, which is why sendTimingEvent and sendAttributes check
    // isInitialized first.
    internal lateinit var layoutModel: PartnerExperienceResponse
    // The plugin chosen from the response for this placement. Dismissals, display-preset checks
    // and timing attributes all read it.
    internal lateinit var plugin: NetworkPluginV2
    // View state restored by getSavedExperience. It travels with every published SdkViewState so
    // the layout can resume.
    internal var pluginViewState: PluginViewState? = null
    // Serialized experience handed to the UI. It stays empty until a response is accepted.
    internal var experienceResponse: String = ""
    // Maps each instanceGuid to its token for the plugin, its slots, creatives and response
    // options. A signal whose parentGuid is missing here is sent with an empty token.
    internal val tokenMap = mutableMapOf<String, String>()
    // Serializes responses for the UI while ignoring keys the model does not know.
    internal val json = Json { ignoreUnknownKeys = true }

    // Each flag gates a single notification: the load callback, the timings post, the first
    // positive engagement and the unload callback.
    private val isLoadEventSent = AtomicBoolean(false)
    private val isTimingsEventSent = AtomicBoolean(false)
    private val didSendFirstPositiveEvent = AtomicBoolean(false)
    private val isUnloadSent = AtomicBoolean(false)
    internal val sentDiagnosticsMessages = mutableSetOf<String>()

    // Lets the legacy event callback send fulfilment attributes back through sendAttributes.
    private val roktEventHandler = Rokt.RoktEventHandler(::sendAttributes)

    init {
        // Starts observing the execute lifecycle as soon as the view model is built.
        executeLifeCycleObserver.observe()
    }

    // Re-queried on every access, so listeners registered after construction still receive later
    // events.
    internal val roktEventListeners: List<RoktEventListener>
        get() = applicationStateRepository.getAllEventListener(partnerInfo.viewName)

    // Close requested from outside the layout. It posts a dismissal tagged PARTNER_TRIGGERED and
    // then emits CloseLayout. It needs layoutModel and plugin to be loaded.
    override fun closeLayout() {
        safeLaunch {
            sendDismissEvent(PARTNER_TRIGGERED)
            setEffect { Effect.CloseLayout }
        }
    }

    /** Loads the experience: a composable's own request, or the execute's saved response for its plugin. */
    internal fun open(pluginId: String?) = sendEvent(if (pluginId == null) Event.ComposableInitialLoad else Event.XmlInitialLoad)

    // The modal always renders the experience saved by execute, never a fresh fetch.
    internal fun modalLaunchedEffect() = sendEvent(Event.XmlInitialLoad)

    internal fun handleOfferEvent(event: RoktUxEvent) = sendEvent(Event.UxEventSelected(event))

    internal fun handlePlcEvent(events: RoktPlatformEventsWrapper) = sendEvent(Event.PlatformEventSelected(events.events))

    // Every view state change the layout reports is cached through the ViewStateChanged event.
    internal fun widgetViewStateChangeListener(): (RoktViewState) -> Unit = { sendEvent(Event.ViewStateChanged(it)) }

    /** Runs the modal's effects: closing ends the activity, links open in a custom tab or the browser. */
    internal suspend fun modalEffect(
        context: Context,
        launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
        modalActivity: RoktModalActivity
    ) {
        // Keeps collecting for as long as effects arrive. StartModalActivity and any other effect
        // are ignored here.
        effect.collect { effect ->
            when (effect) {
                is Effect.CloseLayout -> modalActivity.finish()
                is OpenUrlEvent -> runCatching {
                    // A failure while opening the link is discarded by runCatching, so the
                    // collector keeps handling later effects. OpenUrlExternal selects the
                    // external-browser route.
                    UrlRouter.openUrl(context, effect.url, launcher, UrlRouterParams(effect is Effect.OpenUrlExternal))
                }
                else -> Unit
            }
        }
    }

    // Single dispatcher for the Events sent by the entry points. Loads, UX events and platform
    // events each go to their own handler.
    override suspend fun handleEvents(event: Event) {
        when (event) {
            Event.ComposableInitialLoad -> {
                loadLayoutExperience()
            }

            is Event.PlatformEventSelected -> {
                handlePlatformEvents(event.events)
            }

            is Event.UxEventSelected -> {
                handleUxEvent(event.event)
            }

            Event.XmlInitialLoad -> {
                getSavedExperience()
            }

            is Event.ViewStateChanged -> {
                // Cached under the same view name, attributes and cache config that
                // getSavedExperience and restoreEvents read back.
                roktLayoutRepository.cacheViewState(
                    partnerInfo.viewName,
                    partnerInfo.attributes,
                    partnerInfo.partnerCacheConfig,
                    event.viewState.toPluginViewState()
                )
            }
        }
    }

    private fun handleUxEvent(event: RoktUxEvent) {
        when (event) {
            is RoktUxEvent.LayoutFailure,
            is RoktUxEvent.LayoutClosed -> {
                // Failure and close both end the layout. sendUnload gets a null event so listeners
                // are not sent a generic PlacementFailure on top of the mapped event below.
                setEffect { Effect.CloseLayout }
                // FINISHED for a user close and UNKNOWN for a failure; the unload callback fires
                // at most once per view model.
                sendUnload(
                    if (event is RoktUxEvent.LayoutClosed) Rokt.UnloadReasons.FINISHED else Rokt.UnloadReasons.UNKNOWN,
                    null
                )
                roktEventListeners.forEach {
                    it.onEvent(event.toEvent())
                }
                // Undoes the closable registration made on LayoutInteractive for full-screen and
                // bottom-sheet presets.
                if (listOf(LayoutDisplayPreset.FullScreen, LayoutDisplayPreset.BottomSheet).contains(plugin.config.displayPreset)) {
                    applicationStateRepository.removeClosableReference(this@RoktViewModel)
                }
            }

            is RoktUxEvent.LayoutInteractive -> {
                // Only the first interactive event triggers onLoad and the timings post; later
                // ones just reach listeners.
                if (!isLoadEventSent.get()) {
                    isLoadEventSent.set(true)
                    eventsCallback?.onLoad()
                    safeLaunchWithCatch {
                        sendTimingEvent()
                    }
                }

                roktEventListeners.forEach {
                    it.onEvent(event.toEvent())
                }

                // Overlay presets register this view model as closable so closeLayout can be
                // reached from outside.
                if (listOf(LayoutDisplayPreset.FullScreen, LayoutDisplayPreset.BottomSheet).contains(plugin.config.displayPreset)) {
                    applicationStateRepository.addClosableReference(this@RoktViewModel)
                }
            }

            is RoktUxEvent.LayoutCompleted -> {
                // Completion closes the layout and unloads with FINISHED, just like a user close.
                setEffect { Effect.CloseLayout }
                sendUnload(Rokt.UnloadReasons.FINISHED, null)
                roktEventListeners.forEach {
                    it.onEvent(event.toEvent())
                }
                if (listOf(LayoutDisplayPreset.FullScreen, LayoutDisplayPreset.BottomSheet).contains(plugin.config.displayPreset)) {
                    applicationStateRepository.removeClosableReference(this@RoktViewModel)
                }
            }

            is RoktUxEvent.OpenUrl -> {
                // Link handling depends on the link's OpenLinks type.
                handleOpenUrlEvent(event)
            }

            is RoktUxEvent.PositiveEngagement -> {
                // The first positive engagement is announced before the ordinary
                // PositiveEngagement event reaches listeners.
                handlePositiveEngagement()
                roktEventListeners.forEach { listener ->
                    listener.onEvent(event.toEvent())
                }
            }

            else -> {
                // Remaining UX events go straight to listeners; toEvent throws for any type
                // outside its mapping.
                roktEventListeners.forEach {
                    it.onEvent(event.toEvent())
                }
            }
        }
    }

    @Suppress("NestedBlockDepth")
    private suspend fun sendTimingEvent() =
        withContext(ioDispatcher) {
            // Runs at most once and only after a load has set plugin and layoutModel.
            if (!isTimingsEventSent.get() &&
                this@RoktViewModel::plugin.isInitialized &&
                this@RoktViewModel::layoutModel.isInitialized
            ) {
                layoutModel.let {
                    // Responses served from cache post no timings and leave the flag unset.
                    if (!it.fromCache) {
                        // The flag is set before the post starts, so a second interactive event
                        // cannot start another one.
                        isTimingsEventSent.set(true)
                        timingsRepository.setPlacementInteractiveTime()
                        timingsRepository.setPluginAttributes(plugin.id, plugin.name)

                        // Posting failures are caught and only logged when debugging is on, so
                        // they never reach the layout.
                        safeLaunchWithCatch {
                            timingsRepository
                                .postTimings()
                                .catch {
                                    if (isDebugOn) {
                                        it.message?.also { message -> Logger.e(message, it) }
                                    }
                                }.collect {
                                    if (isDebugOn) Logger.d(it.second)
                                }
                        }
                    }
                }
            }
        }

    // Closes the request and selection timers opened in loadLayoutExperience and records the
    // session and page ids. A null response records nulls.
    internal fun captureEventTimeStamps(experienceResponse: PartnerExperienceResponse?) {
        timingsRepository.setExperiencesRequestEndTime()
        timingsRepository.setSelectionEndTime()
        val sessionId = experienceResponse?.sessionId
        val pageId = experienceResponse?.pageContext?.pageId
        val pageInstanceGuid = experienceResponse?.pageContext?.pageInstanceGuid
        timingsRepository.setSessionAttributes(
            sessionId,
            pageId,
            pageInstanceGuid
        )
    }

    // Handles each platform event in order. Cart and shoppable events become partner callbacks on
    // the execute's callback, and are dropped when the state bag or its callback is gone. Signals
    // go to the network. Event types not matched here are ignored.
    private fun handlePlatformEvents(events: List<RoktPlatformEvent>) {
        safeLaunch {
            events.forEach {
                when (it) {
                    is RoktPlatformEvent.CartItemInstantPurchase -> {
                        val eventModel = CartItemInstantPurchase(
                            cartItemId = it.catalogItemId,
                            cartItemName = it.data.catalogItemName,
                            cartItemPrice = it.data.cartItemPrice,
                            cartItemQty = it.data.cartItemQty,
                            cartItemURL = it.data.catalogItemImageUrl,
                            catalogItemId = it.data.catalogItemId,
                            description = it.data.description,
                            placementId = it.placementId,
                            providerData = it.data.currencyProviderData
                        )
                        // Delivered only while the execute's state bag and its callback can still
                        // be reached.
                        applicationStateRepository.getExecuteStateBag(partnerInfo.executeId)?.callback?.get()?.onCartInstantPurchase(eventModel)
                    }

                    // A layout's signal and its visits of links carry the guid of what they are
                    // about; its token comes from the tokenMap.
                    is RoktLayoutSignal.Signal -> eventRepository.postEvents(
                        listOf(
                            NetworkEventRequest(
                                sessionId = layoutModel.sessionId,
                                eventType = it.eventType.toNetworkEventType(),
                                parentGuid = it.parentGuid,
                                token = tokenMap[it.parentGuid].orEmpty(),
                                pageInstanceGuid = it.pageInstanceGuid,
                                instanceGuid = UUID.randomUUID().toString(),
                            )
                        )
                    )

                    is RoktLayoutSignal.TimeOnSite -> if (it.started) {
                        // Start of a visit: records the session, the parent's token from tokenMap,
                        // the page instance and whether an external browser is used.
                        timeOnSiteRepository.recordTimeOnSiteStartTime(
                            layoutModel.sessionId, it.parentGuid, tokenMap[it.parentGuid].orEmpty(), it.pageInstanceGuid,
                            emptyList(), emptyList(), it.isExternalBrowser
                        )
                    } else {
                        // End of a visit, matched to its start by parentGuid.
                        timeOnSiteRepository.recordTimeOnSiteEndTime(it.parentGuid, it.isExternalBrowser)
                    }

                    is RoktPlatformEvent.CartItemInstantPurchaseInitiated -> {
                        val eventModel = CartItemInstantPurchaseInitiated(
                            catalogItemId = it.catalogItemId,
                            cartItemId = it.data.cartItemId,
                            placementId = it.placementId
                        )
                        applicationStateRepository.getExecuteStateBag(partnerInfo.executeId)?.callback?.get()?.onCartInstantPurchaseInitiated(eventModel)
                    }

                    is RoktPlatformEvent.CartItemDevicePay -> {
                        val eventModel = CartItemDevicePay(
                            cartItemId = it.catalogItemId,
                            cartItemName = it.data.catalogItemName,
                            cartItemPrice = it.data.cartItemPrice,
                            cartItemQty = it.data.cartItemQty,
                            cartItemURL = it.data.catalogItemImageUrl,
                            catalogItemId = "",
                            description = it.data.description,
                            placementId = it.placementId,
                            paymentProvider = "",
                            currency = it.data.cartItemCurrency
                        )
                        applicationStateRepository.getExecuteStateBag(partnerInfo.executeId)?.callback?.get()?.onCartItemDevicePay(eventModel)
                    }

                    is RoktPlatformEvent.ShoppableAddToCart -> {
                        val eventModel = ShoppableAddToCart(
                            catalogItemId = it.catalogItemId,
                            cartId = it.cartId,
                            currency = it.currency,
                            catalogItemName = it.catalogItemName,
                            catalogItemImageUrl = it.catalogItemImageUrl,
                            description = it.description,
                            linkedProductId = it.linkedProductId,
                            price = it.price,
                            providerData = it.providerData,
                            quantity = it.quantity,
                            totalPrice = it.totalPrice,
                            placementId = it.placementId
                        )
                        applicationStateRepository.getExecuteStateBag(partnerInfo.executeId)?.callback?.get()?.onShoppableAddToCart(eventModel)
                    }

                    is RoktPlatformEvent.ShoppableAddToCartInitiated -> {
                        val eventModel = ShoppableAddToCartInitiated(
                            it.catalogItemId,
                            it.cartId,
                            it.currency,
                            it.catalogItemName,
                            it.catalogItemImageUrl,
                            it.description,
                            it.linkedProductId,
                            it.price,
                            it.providerData,
                            it.quantity,
                            it.totalPrice,
                            it.placementId
                        )
                        // Example: while the execute is still running, the partner callback gets
                        // the event at once. After it has completed, the event is cached under
                        // pluginId instead. With no state bag at all, the event is neither
                        // delivered nor cached.
                        val executeStateBag = applicationStateRepository.getExecuteStateBag(partnerInfo.executeId)
                        if (executeStateBag?.completed != true) {
                            executeStateBag?.callback?.get()?.onShoppableAddToCartInitiated(eventModel)
                        }
                        if (executeStateBag?.completed == true) {
                            safeLaunch {
                                applicationStateRepository.cachePlacementEventData(pluginId, eventModel)
                            }
                        }
                    }
                }
            }
        }
    }

    // Posts a dismissal against the plugin's instanceGuid and token, with the reason under the
    // initiator metadata key.
    private suspend fun sendDismissEvent(dismissReason: String) {
        eventRepository.postEvent(
            event = EventTypeModel.SignalDismissal,
            sessionId = layoutModel.sessionId,
            parentGuid = plugin.config.instanceGuid,
            token = plugin.config.token,
            extraMetadata = listOf(EventNameValueModel(KEY_INITIATOR, dismissReason))
        )
    }

    private suspend fun loadLayoutExperience() {
        // Without a completed SDK init, nothing is fetched: the loading indicator is hidden and an
        // INIT_FAILED unload is sent.
        if (roktSdkConfig.initState != InitState.INITIALZED) {
            handleResponseFailure(Rokt.UnloadReasons.INIT_FAILED)
            return
        }

        // Only fetches while no experience has been loaded. Once layoutModel is set, a repeated
        // composable load does nothing.
        if (!::layoutModel.isInitialized) {
            eventsCallback?.onShouldShowLoadingIndicator()
            roktEventListeners.forEach {
                it.onEvent(RoktEvent.ShowLoadingIndicator)
            }

            safeLaunch {
                // Page timings are reset before the selection timer starts, so
                // captureEventTimeStamps measures only this request.
                timingsRepository.resetPageTimings()
                timingsRepository.setSelectionStartTime()
                roktLayoutRepository
                    .getExperience(
                        partnerInfo.viewName,
                        partnerInfo.attributes,
                        partnerInfo.partnerCacheConfig,
                        deviceConfigurationProvider.getColorMode(
                            partnerInfo.partnerAppConfigMode?.colorMode
                        )
                    ).onStart {
                        // Before the request starts, republishes the current experienceResponse
                        // along with any restored view state.
                        if (pluginViewState != null) {
                            setSuccessState(
                                SdkViewState(
                                    experienceResponse,
                                    pluginViewState?.toRoktViewState()
                                )
                            )
                        }
                    }.call(
                        onLoading = {
                            Logger.d("Loading Rokt")
                        },
                        onResponse = LayoutExperienceResponseHandler(this@RoktViewModel)
                    )
            }
        }
    }

    // XML and modal path: restores the cached view state for pluginId, then reads the response
    // execute saved. Nothing happens when there is no saved response.
    private fun getSavedExperience() {
        safeLaunch {
            pluginViewState =
                roktLayoutRepository
                    .getCachedViewState(
                        partnerInfo.viewName,
                        partnerInfo.attributes,
                        partnerInfo.partnerCacheConfig,
                        pluginId
                    )

            // Only a layouts response is rendered. Any other type reports NO_OFFERS and a
            // PlacementFailure, without touching the isUnloadSent flag.
            roktLayoutRepository.savedExperience?.also { experienceResponse ->
                if (experienceResponse.experienceTypeHeader == "layouts") {
                    safeLaunch {
                        handleSavedExperience(experienceResponse)
                    }
                } else {
                    eventsCallback?.onUnload(Rokt.UnloadReasons.NO_OFFERS)
                    roktEventListeners.forEach {
                        it.onEvent(RoktEvent.PlacementFailure())
                    }
                }
            }
        }
    }

    // Fills layoutModel, plugin and tokenMap from the saved response, then publishes it. Here a
    // container whose plugin id equals pluginId is required; first throws NoSuchElementException
    // if there is none. Empty or null plugins report NO_WIDGET and a PlacementFailure.
    internal suspend fun handleSavedExperience(experience: PartnerExperienceResponse) {
        withContext(ioDispatcher) {
            layoutModel = experience
            experience.plugins?.takeIf(List<NetworkPluginContainerV2>::isNotEmpty)?.let {
                it.first { it.plugin.id == pluginId }.also {
                    plugin = it.plugin
                    // Tokens are stored for the plugin, each slot, each slot's creative and each
                    // response option, so later signals on any of those guids carry the right
                    // token.
                    tokenMap[it.plugin.config.instanceGuid] = it.plugin.config.token
                    it.plugin.config.slots.forEach { slot ->
                        tokenMap[slot.instanceGuid] = slot.token
                        slot.offer?.creative?.also { creative ->
                            tokenMap[creative.instanceGuid] = creative.token
                        }

                        slot.offer?.creative?.responseOptions?.forEach {
                            tokenMap[it.value.instanceGuid] = it.value.token
                        }
                    }
                    // A plugin without a display preset is not rendered and unloads with UNKNOWN.
                    if (it.plugin.config.displayPreset != null) {
                        // With several plugins in the response, only this view's plugin is kept
                        experienceResponse = if ((experience.plugins?.size ?: 0) > 1) {
                            json.encodeToString(
                                experience.copy(
                                    plugins = experience.plugins?.filter { it.plugin.id == pluginId }
                                )
                            )
                        } else {
                            // Example: a response holding plugins A and B with pluginId B is
                            // encoded with only B. A single-plugin response is encoded whole.
                            json.encodeToString(experience)
                        }

                        setSuccessState(
                            SdkViewState(
                                experienceResponse,
                                pluginViewState?.toRoktViewState()
                            )
                        )
                    } else {
                        handleResponseFailure(Rokt.UnloadReasons.UNKNOWN)
                    }
                }
            } ?: run {
                eventsCallback?.onUnload(Rokt.UnloadReasons.NO_WIDGET)

                roktEventListeners.forEach {
                    it.onEvent(RoktEvent.PlacementFailure())
                }
            }
        }
    }

    // Handles a response from loadLayoutExperience. The plugin is chosen the same way as for a
    // saved experience, but there is a fallback to the first container when no id matches.
    internal suspend fun handleSuccessResponse(experience: PartnerExperienceResponse) {
        withContext(ioDispatcher) {
            layoutModel = experience
            experience.plugins?.takeIf(List<NetworkPluginContainerV2>::isNotEmpty)?.let {
                // The container of pluginId; a composable entry has no plugin id and takes the
                // first. An empty or null list falls through to the NO_WIDGET branch instead.
                (it.firstOrNull { it.plugin.id == this@RoktViewModel.pluginId } ?: it.first()).also {
                    this@RoktViewModel.plugin = it.plugin
                    this@RoktViewModel.tokenMap[it.plugin.config.instanceGuid] =
                        it.plugin.config.token
                    it.plugin.config.slots.forEach { slot ->
                        this@RoktViewModel.tokenMap[slot.instanceGuid] = slot.token
                        slot.offer?.creative?.also { creative ->
                            this@RoktViewModel.tokenMap[creative.instanceGuid] = creative.token
                        }
                        slot.offer?.creative?.responseOptions?.forEach {
                            this@RoktViewModel.tokenMap[it.value.instanceGuid] = it.value.token
                        }
                    }
                    // A cached response follows the saved-experience rules: a display preset is
                    // required and the JSON is filtered to this plugin.
                    if (experience.fromCache) {
                        if (it.plugin.config.displayPreset != null) {
                            experienceResponse = if ((experience.plugins?.size ?: 0) > 1) {
                                json.encodeToString(
                                    experience.copy(
                                        plugins = experience.plugins?.filter { it.plugin.id == pluginId }
                                    )
                                )
                            } else {
                                json.encodeToString(experience)
                            }

                            setSuccessState(
                                SdkViewState(
                                    experienceResponse,
                                    pluginViewState?.toRoktViewState()
                                )
                            )
                        } else {
                            handleResponseFailure(Rokt.UnloadReasons.UNKNOWN)
                        }
                    } else {
                        // A fresh response is encoded whole with no preset check. Example: a fresh
                        // response with two plugins publishes both.
                        experienceResponse = json.encodeToString(experience)

                        setSuccessState(
                            SdkViewState(
                                experienceResponse,
                                pluginViewState?.toRoktViewState()
                            )
                        )
                    }
                }
            } ?: run {
                eventsCallback?.onUnload(Rokt.UnloadReasons.NO_WIDGET)

                roktEventListeners.forEach {
                    it.onEvent(RoktEvent.PlacementFailure())
                }
            }
        }
    }

    // Hides the loading indicator on both channels, then unloads with the given reason and the
    // default PlacementFailure event.
    internal fun handleResponseFailure(unloadReasons: Rokt.UnloadReasons) {
        eventsCallback?.onShouldHideLoadingIndicator()
        roktEventListeners.forEach {
            it.onEvent(RoktEvent.HideLoadingIndicator)
        }

        sendUnload(unloadReasons)
    }

    // Looked up again on each access, so it is null once the execute's state bag or its callback
    // is gone.
    internal val eventsCallback: Rokt.RoktCallback?
        get() = applicationStateRepository.getExecuteStateBag(partnerInfo.executeId)?.callback?.get()

    // Fires once per view model: a later unload with another reason is dropped. A null event skips
    // the listeners but still calls onUnload.
    private fun sendUnload(unloadReasons: Rokt.UnloadReasons, event: RoktEvent? = RoktEvent.PlacementFailure()) {
        if (!isUnloadSent.get()) {
            isUnloadSent.set(true)
            event?.also {
                roktEventListeners.forEach {
                    it.onEvent(event)
                }
            }
            eventsCallback?.onUnload(unloadReasons)
        }
    }

    // Restores, from the cached view state, the hashes of events already sent and the stored
    // real-time events. Without cached state it does nothing.
    internal fun restoreEvents() {
        safeLaunch {
            val viewState =
                roktLayoutRepository
                    .getExperiencesViewState(
                        partnerInfo.viewName,
                        partnerInfo.attributes,
                        partnerInfo.partnerCacheConfig
                    )
            viewState?.also {
                eventRepository.updateSentEventHashes(it.sentEventHashes)
                realTimeEventStore.loadFromCache(viewState.realTimeEvents)
            }
        }
    }

    // Posts an INFO diagnostic for a cache hit. Example: with empty cacheAttributes and attributes
    // holding email and country, cacheAttributeKeys is "[email, country]". With no cache config,
    // both values are "null".
    internal fun reportCacheHit() {
        safeLaunchWithCatch {
            roktDiagnosticRepository.postDiagnostics(
                type = DiagnosticErrorTypeModel.CACHE_HIT,
                message = String.format("Cache hit for view - %s", partnerInfo.viewName),
                severity = SeverityModel.INFO,
                metaData =
                    mapOf(
                        "cacheDuration" to
                            partnerInfo.partnerCacheConfig
                                ?.cacheDurationInSeconds
                                .toString(),
                        "cacheAttributeKeys" to
                            partnerInfo.partnerCacheConfig?.cacheAttributes
                                ?.ifEmpty { partnerInfo.attributes }
                                ?.keys
                                .toString()
                    )
            )
        }
    }

    private fun handlePositiveEngagement() {
        // Sent once: the legacy callback gets the handler and each listener gets an event whose
        // fulfilment attributes forward to sendAttributes.
        if (!didSendFirstPositiveEvent.get()) {
            roktEventCallback?.onEvent(Rokt.RoktEventType.FirstPositiveEngagement, roktEventHandler)
            roktEventListeners.forEach {
                it.onEvent(
                    RoktEvent.FirstPositiveEngagement(
                        id = pluginId,
                        fulfillmentAttributes =
                            object : FulfillmentAttributes {
                                override fun sendAttributes(attributes: Map<String, String>) {
                                    this@RoktViewModel.sendAttributes(attributes)
                                }
                            }
                    )
                )
            }
            didSendFirstPositiveEvent.set(true)
        }
    }

    // Posts the page-level load signals against the page instance guid and page token. Initialize
    // and load start use the execute's start timestamp, and load complete uses its end timestamp.
    // Both timestamps are null when no state bag exists.
    internal fun sendLoadEvents(layoutModel: PartnerExperienceResponse) {
        safeLaunchWithCatch {
            val eventStartTimestamp = applicationStateRepository.getExecuteStateBag(partnerInfo.executeId)?.eventStartTimestamp
            val eventEndTimeStamp = applicationStateRepository.getExecuteStateBag(partnerInfo.executeId)?.eventEndTimeStamp
            val sessionId = layoutModel.sessionId
            val pageInstanceGuid = layoutModel.pageContext.pageInstanceGuid
            val token = layoutModel.pageContext.token
            // SignalInitialize and SignalLoadStart share the same metadata
            eventRepository.postEvent(
                event = EventTypeModel.SignalInitialize,
                sessionId = sessionId,
                parentGuid = pageInstanceGuid,
                token = token,
                timeStamp = eventStartTimestamp,
            )

            eventRepository.postEvent(
                event = EventTypeModel.SignalLoadStart,
                sessionId = sessionId,
                parentGuid = pageInstanceGuid,
                token = token,
                timeStamp = eventStartTimestamp,
            )

            eventRepository.postEvent(
                event = EventTypeModel.SignalLoadComplete,
                sessionId = sessionId,
                parentGuid = pageInstanceGuid,
                token = token,
                timeStamp = eventEndTimeStamp,
            )
        }
    }

    /**
     * Sends attributes to the Rokt server for the current layout model.
     *
     * @param attributes The attributes to send in the request.
     */
    internal fun sendAttributes(attributes: Map<String, String>) {
        // Silently skipped until a response has set layoutModel. The response-level token is used,
        // with the page instance guid as the parent.
        safeLaunch {
            if (this@RoktViewModel::layoutModel.isInitialized) {
                eventRepository.postEvent(
                    event = EventTypeModel.CaptureAttributes,
                    sessionId = layoutModel.sessionId,
                    token = layoutModel.token,
                    parentGuid = layoutModel.pageContext.pageInstanceGuid,
                    attributes = attributes.map { attribute ->
                        EventNameValueModel(name = attribute.key, value = attribute.value)
                    }
                )
            }
        }
    }

    private fun handleOpenUrlEvent(event: RoktUxEvent.OpenUrl) {
        when (event.type) {
            // Internal and external links become effects for the UI's collector to open.
            OpenLinks.Internally -> {
                setEffect { Effect.OpenUrlInternal(event) }
            }

            OpenLinks.Externally -> {
                setEffect { Effect.OpenUrlExternal(event) }
            }

            // Passthrough leaves the link to listeners, then reports the link closed at once
            // through onClose with the event's id.
            OpenLinks.Passthrough -> {
                roktEventListeners.forEach {
                    it.onEvent(event.toEvent())
                }
                event.onClose.invoke(event.id)
            }

            else -> {
                // no-op
            }
        }
    }

    // Builds the view model with every dependency fixed at construction, so each factory produces
    // view models for a single placement.
    class RoktViewModelFactory(
        private val roktLayoutRepository: RoktLayoutRepository,
        private val eventRepository: RoktEventRepository,
        private val roktDiagnosticRepository: RoktDiagnosticRepository,
        private val timingsRepository: RoktTimingsRepository,
        private val roktSdkConfig: RoktSdkConfig,
        private val deviceConfigurationProvider: DeviceConfigurationProvider,
        private val applicationStateRepository: ApplicationStateRepository,
        private val partnerInfo: PartnerDataInfo,
        private val pluginId: String,
        private val realTimeEventStore: RealTimeEventStore,
        private val roktEventCallback: Rokt.RoktEventCallback?,
        private val executeLifeCycleObserver: ExecuteLifeCycleObserver,
        private val ioDispatcher: CoroutineDispatcher,
        private val timeOnSiteRepository: RoktSignalTimeOnSiteRepository,
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(
            modelClass: java.lang.Class<T>,
            extras: CreationExtras
        ): T =
            if (modelClass.isAssignableFrom(RoktViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                RoktViewModel(
                    roktLayoutRepository = roktLayoutRepository,
                    eventRepository = eventRepository,
                    roktDiagnosticRepository = roktDiagnosticRepository,
                    timingsRepository = timingsRepository,
                    roktSdkConfig = roktSdkConfig,
                    deviceConfigurationProvider = deviceConfigurationProvider,
                    applicationStateRepository = applicationStateRepository,
                    partnerInfo = partnerInfo,
                    pluginId = pluginId,
                    realTimeEventStore = realTimeEventStore,
                    roktEventCallback = roktEventCallback,
                    executeLifeCycleObserver = executeLifeCycleObserver,
                    ioDispatcher = ioDispatcher,
                    timeOnSiteRepository = timeOnSiteRepository,
                ) as T
            } else {
                throw IllegalArgumentException("Unknown ViewModel type")
            }
    }

    companion object {
        /**
         * Initiator value sent with dismissals started through closeLayout.
         */
        private const val PARTNER_TRIGGERED = "PARTNER_TRIGGERED"
        private const val LOCATION_TARGET_ELEMENT_DOES_NOT_MATCH =
            "Plugin targetElementSelector does not match the location"
        private const val KEY_STACKTRACE = "stacktrace"
        /**
         * Metadata name under which a dismissal's initiator is posted.
         */
        private const val KEY_INITIATOR = "initiator"
    }
}
