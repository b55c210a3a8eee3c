/*
 * Runs the SDK's internal lifecycle. Init builds a dependency graph from the application and a
 * PartnerAppConfig, resolves its collaborators from that graph, and launches an init request whose
 * results are passed to RoktLegacy. When that job ends, the result goes to the init listeners and
 * to the optional callback. Execute waits for a running init job and resolves a host activity. It
 * then records an execute state bag and collects an experience flow, whose results reach
 * executeUxHelper through ExecuteFlowCollector. executeUxHelper places each plugin either as a
 * modal activity or in a matching placeholder widget. Event listeners registered before init sit
 * in a local map that init hands to ApplicationComponent; later ones go to the application state
 * repository.
 */
package com.raltetia.roktsdk

import android.app.Activity
import android.app.Application
import android.graphics.Typeface

import androidx.lifecycle.Lifecycle

import com.raltetia.core.Result
import com.raltetia.core.di.CommonComponent
import com.raltetia.core.di.Component
import com.raltetia.core.model.diagnostic.DiagnosticErrorTypeModel
import com.raltetia.core.model.diagnostic.SeverityModel
import com.raltetia.core.model.event.EventTypeModel
import com.raltetia.core.model.init.WrappedInitModel
import com.raltetia.core.model.layout.WrappedPlacementExperienceModel
import com.raltetia.core.models.ColorMode
import com.raltetia.core.models.InitState
import com.raltetia.core.models.PartnerAppConfig
import com.raltetia.core.models.PartnerAppConfigMode
import com.raltetia.core.models.PartnerCacheConfig
import com.raltetia.core.models.RoktSdkConfig
import com.raltetia.core.network.BuildConfig as NetworkBuildConfig
import com.raltetia.data.api.DomainMapper
import com.raltetia.data.api.RoktDiagnosticRepository
import com.raltetia.data.api.RoktEventRepository
import com.raltetia.data.api.RoktLayoutRepository
import com.raltetia.data.api.RoktTimingsRepository
import com.raltetia.data.impl.repository.RealTimeEventStore
import com.raltetia.data.impl.repository.di.DataComponent
import com.raltetia.legacy.roktsdk.BuildConfig
import com.raltetia.network.model.LayoutDisplayPreset
import com.raltetia.network.model.NetworkPluginContainerV2
import com.raltetia.network.model.PartnerExperienceResponse
import com.raltetia.roktsdk.di.application.ApplicationComponent
import com.raltetia.roktsdk.ui.overlay.RoktModalActivity

import java.lang.ref.WeakReference

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onStart

/**
 * Every lateinit field below is set only in initialiseDependency. Reading one before init throws
 * UninitializedPropertyAccessException, which is why execute checks isInitCalled before anything
 * else. isInitCalled tests only appComponent and roktSdkConfig.
 */
internal class RoktInternalImplementation {

    /**
     * Listeners keyed by timestamped view name, filled while the SDK is not yet initialised. Init
     * completion notifies the entries whose key starts with DEFAULT_ROKT_INIT_EVENT. An execute
     * before init notifies the entries whose key starts with the view name.
     */
    private val eventListeners = mutableMapOf<String, RoktEventListener>()
    /**
     * Holds a strong reference to each callback that legacyExecute builds.
     */
    private val legacyCallbacks = mutableListOf<RoktLegacy.RoktLegacyCallback>()

    /**
     * Each init replaces this graph. The private setter means only initializeAppProvider can swap
     * it.
     */
    lateinit var appComponent: ApplicationComponent
        private set

    /**
     * This and the following lateinit collaborators are looked up again from the new appComponent
     * on every init.
     */
    internal open lateinit var roktLayoutRepository: RoktLayoutRepository

    internal open lateinit var initRequestHandler: InitRequestHandler

    internal open lateinit var applicationStateRepository: ApplicationStateRepository

    internal open lateinit var activityLifeCycleObserver: ActivityLifeCycleObserver

    internal open lateinit var roktEventRepository: RoktEventRepository

    internal open lateinit var timingsRepository: RoktTimingsRepository

    internal open lateinit var roktDiagnosticRepository: RoktDiagnosticRepository

    /**
     * Resolved under the "MAIN" qualifier; ioDispatcher below uses "IO".
     */
    internal open lateinit var mainDispatcher: CoroutineDispatcher

    internal open lateinit var ioDispatcher: CoroutineDispatcher

    internal open lateinit var roktSdkConfig: RoktSdkConfig

    internal open lateinit var deviceConfigurationProvider: DeviceConfigurationProvider

    /**
     * Runs the init job, the execute coroutines and purchase events.
     */
    internal open lateinit var roktCoroutineApplicationScope: CoroutineScope

    internal open lateinit var domainMapper: DomainMapper

    internal open lateinit var realTimeEventStore: RealTimeEventStore

    /**
     * Switches to the main dispatcher and suspends until legacyExecute returns. eventCallback
     * moves behind executableResult in the forwarded argument order.
     */
    internal suspend fun legacyExecute2Step(
        viewName: String,
        attributes: Map<String, String>?,
        callback: Rokt.RoktCallback?,
        placeholders: Map<String, WeakReference<WidgetLegacy>>?,
        eventCallback: Rokt.RoktEventCallback?,
        executableResult: Result<WrappedPlacementExperienceModel>,
    ) {
        withContext(mainDispatcher) {
            legacyExecute(viewName, attributes, callback, placeholders, executableResult, eventCallback)
        }
    }

    /**
     * Builds a callback that turns each legacy event into a RoktEvent. It sends that event to
     * every listener the application state repository holds for viewName. It looks listeners up at
     * event time, so listeners added after execute still receive later events.
     */
    private fun getDefaultLegacyCallback(viewName: String) =
        object : RoktLegacy.RoktLegacyCallback {
            override fun onPlacementFailure(id: String?) {
                applicationStateRepository.getAllEventListener(viewName).forEach {
                    it.onEvent(
                        RoktEvent.PlacementFailure(
                            id,
                        ),
                    )
                }
            }

            // Load and unload produce no listener event here. convertToLegacyCallback overrides
            // both so they reach the partner callback instead.
            override fun onUnload(reason: RoktLegacy.UnloadReasons) {
            }

            override fun onLoad() {
            }

            override fun onShouldShowLoadingIndicator() {
                applicationStateRepository.getAllEventListener(viewName).forEach {
                    it.onEvent(
                        RoktEvent.ShowLoadingIndicator,
                    )
                }
            }

            override fun onShouldHideLoadingIndicator() {
                applicationStateRepository.getAllEventListener(viewName).forEach {
                    it.onEvent(
                        RoktEvent.HideLoadingIndicator,
                    )
                }
            }

            override fun onPositiveEngagement(id: String) {
                applicationStateRepository.getAllEventListener(viewName).forEach {
                    it.onEvent(
                        RoktEvent.PositiveEngagement(
                            id,
                        ),
                    )
                }
            }

            // Wraps the legacy handler so listeners can send fulfillment attributes back through
            // roktEventHandler.setFulfillmentAttributes.
            override fun onFirstPositiveEngagement(
                id: String,
                roktEventHandler: RoktLegacy.RoktLegacyEventHandler,
            ) {
                applicationStateRepository.getAllEventListener(viewName).forEach {
                    it.onEvent(
                        RoktEvent.FirstPositiveEngagement(
                            id,
                            object : FulfillmentAttributes {
                                override fun sendAttributes(attributes: Map<String, String>) {
                                    roktEventHandler.setFulfillmentAttributes(attributes)
                                }
                            },
                        ),
                    )
                }
            }

            override fun onPlacementInteractive(id: String) {
                applicationStateRepository.getAllEventListener(viewName).forEach {
                    it.onEvent(
                        RoktEvent.PlacementInteractive(
                            id,
                        ),
                    )
                }
            }

            override fun onPlacementReady(id: String) {
                applicationStateRepository.getAllEventListener(viewName).forEach {
                    it.onEvent(
                        RoktEvent.PlacementReady(
                            id,
                        ),
                    )
                }
            }

            override fun onOfferEngagement(id: String) {
                applicationStateRepository.getAllEventListener(viewName).forEach {
                    it.onEvent(
                        RoktEvent.OfferEngagement(
                            id,
                        ),
                    )
                }
            }

            override fun onPlacementCompleted(id: String) {
                applicationStateRepository.getAllEventListener(viewName).forEach {
                    it.onEvent(
                        RoktEvent.PlacementCompleted(
                            id,
                        ),
                    )
                }
            }

            override fun onPlacementClosed(id: String) {
                applicationStateRepository.getAllEventListener(viewName).forEach {
                    it.onEvent(
                        RoktEvent.PlacementClosed(
                            id,
                        ),
                    )
                }
            }
        }

    /**
     * Init reads this when building PartnerAppConfig, and widget placement reads it too. It must
     * be set before init to reach the config.
     */
    private var frameworkType: Rokt.SdkFrameworkType = Rokt.SdkFrameworkType.Android

    /**
     * Exhaustive mapping. For example, ReactNative becomes "reactNative" in camel case, while the
     * other types are lower case.
     */
    private fun getFrameworkTypeString(sdkType: Rokt.SdkFrameworkType) = when (sdkType) {
        Rokt.SdkFrameworkType.Android -> "android"
        Rokt.SdkFrameworkType.Cordova -> "cordova"
        Rokt.SdkFrameworkType.Flutter -> "flutter"
        Rokt.SdkFrameworkType.ReactNative -> "reactNative"
        Rokt.SdkFrameworkType.Maui -> "maui"
    }

    /**
     * Stays null until setEnvironment is called. getApiBaseUrl and getTestEnvironmentHeader read
     * it only inside initializeAppProvider, so a change takes effect on the next init.
     */
    private var environment: Rokt.Environment? = null

    /**
     * The latest init coroutine, which execute joins while it runs. Each init overwrites it
     * without cancelling the earlier job.
     */
    private var initJob: Job? = null

    /**
     * Order matters: the graph must exist before timingsRepository, the scope and
     * initRequestHandler are read. The completion handler is attached after launch so it sees the
     * job just started.
     */
    internal fun init(
        roktTagId: String,
        appVersion: String,
        activity: Activity,
        fontPostScriptNames: Set<String> = setOf(),
        fontFilePathMap: Map<String, String> = mapOf(),
        callback: Rokt.RoktInitCallback? = null,
    ) {
        initializeAppProvider(
            activity.application,
            PartnerAppConfig(
                activity.application.packageName,
                appVersion,
                roktTagId,
                getFrameworkTypeString(frameworkType),
                null,
                null,
                RoktBuildConfig.versionRelease,
                BuildConfig.VERSION_NAME,
                NetworkBuildConfig.DCUI_VERSION,
                RoktBuildConfig.deviceName,
            ),
            fontFilePathMap,
        )

        timingsRepository.setInitStartTime()
        initJob = roktCoroutineApplicationScope.launch(mainDispatcher) {
            // Each emitted WrappedInitModel is passed to RoktLegacy.init with the same tag,
            // version and activity.
            initRequestHandler.init(fontPostScriptNames, fontFilePathMap).collect(
                object : FlowCollector<WrappedInitModel> {
                    override suspend fun emit(value: WrappedInitModel) {
                        RoktLegacy.init(roktTagId, appVersion, activity, value)
                    }
                },
            )
        }
        // Runs once the job ends, whether it completes, throws or is cancelled. success needs both
        // an INITIALZED state and a null cause. If the flow throws after the state was set, the
        // result is false.
        initJob?.invokeOnCompletion {
            timingsRepository.setInitEndTime()
            val success = isSdkInitialised() && it == null
            // Only the local map is scanned here, not the repository. So only listeners registered
            // before init, under keys starting with DEFAULT_ROKT_INIT_EVENT, receive InitComplete.
            eventListeners
                .filter { entry -> entry.key.startsWith(DEFAULT_ROKT_INIT_EVENT) }
                .forEach { entry ->
                    entry.value.onEvent(
                        RoktEvent.InitComplete(
                            success,
                        ),
                    )
                }
            callback?.onInitComplete(success = success)
        }
        // Kept weakly so the SDK does not keep a finished activity alive. Execute needs a live
        // activity here to place overlays.
        applicationStateRepository.currentActivity = WeakReference(activity)
    }

    /**
     * Same steps as the activity overload. Two extra optional version strings fill the
     * PartnerAppConfig slots that the other overload leaves null. currentActivity is not set, so
     * execute may fall back to the placeholders' contexts.
     */
    internal fun init(
        roktTagId: String,
        appVersion: String,
        application: Application,
        fontPostScriptNames: Set<String> = setOf(),
        fontFilePathMap: Map<String, String> = mapOf(),
        callback: Rokt.RoktInitCallback? = null,
        mParticleSdkVersion: String? = null,
        mParticleKitVersion: String? = null,
    ) {
        initializeAppProvider(
            application,
            PartnerAppConfig(
                application.packageName,
                appVersion,
                roktTagId,
                getFrameworkTypeString(frameworkType),
                mParticleSdkVersion,
                mParticleKitVersion,
                RoktBuildConfig.versionRelease,
                BuildConfig.VERSION_NAME,
                NetworkBuildConfig.DCUI_VERSION,
                RoktBuildConfig.deviceName,
            ),
            fontFilePathMap,
        )

        timingsRepository.setInitStartTime()
        initJob = roktCoroutineApplicationScope.launch(mainDispatcher) {
            initRequestHandler.init(fontPostScriptNames, fontFilePathMap).collect(
                object : FlowCollector<WrappedInitModel> {
                    override suspend fun emit(value: WrappedInitModel) {
                        RoktLegacy.init(roktTagId, appVersion, application, value)
                    }
                },
            )
        }
        initJob?.invokeOnCompletion {
            timingsRepository.setInitEndTime()
            val success = isSdkInitialised() && it == null
            eventListeners
                .filter { entry -> entry.key.startsWith(DEFAULT_ROKT_INIT_EVENT) }
                .forEach { entry ->
                    entry.value.onEvent(
                        RoktEvent.InitComplete(
                            success,
                        ),
                    )
                }
            callback?.onInitComplete(success = success)
        }
    }

    /**
     * Nests CommonComponent (base context and font paths) inside DataComponent (config, base URL,
     * environment header) inside ApplicationComponent. ApplicationComponent also receives the
     * local listener map. After resolving fields, it calls stopObserving and then startObserving
     * on the observer taken from the new graph.
     */
    private fun initializeAppProvider(
        application: Application,
        appConfig: PartnerAppConfig,
        fontFilePathMap: Map<String, String>,
    ) {
        appComponent = ApplicationComponent(
            DataComponent(
                CommonComponent(
                    application.baseContext,
                    fontFilePathMap,
                ),
                appConfig,
                getApiBaseUrl(),
                getTestEnvironmentHeader(),
                application.baseContext,
            ),
            eventListeners,
        )

        initialiseDependency(appComponent)
        activityLifeCycleObserver.stopObserving(application)
        activityLifeCycleObserver.startObserving(application)
    }

    /**
     * Collaborators are looked up by class. Only the two dispatchers also need a qualifier string
     * to tell them apart.
     */
    private fun initialiseDependency(applicationComponent: ApplicationComponent) {
        val component: Component = applicationComponent
        activityLifeCycleObserver = component.get(ActivityLifeCycleObserver::class.java)
        roktLayoutRepository = component.get(RoktLayoutRepository::class.java)
        initRequestHandler = component.get(InitRequestHandler::class.java)
        applicationStateRepository = component.get(ApplicationStateRepository::class.java)
        roktEventRepository = component.get(RoktEventRepository::class.java)
        roktDiagnosticRepository = component.get(
            RoktDiagnosticRepository::class.java,
        )

        timingsRepository = component.get(RoktTimingsRepository::class.java)
        realTimeEventStore = component.get(RealTimeEventStore::class.java)

        mainDispatcher = applicationComponent.get(
            CoroutineDispatcher::class.java,
            "MAIN",
        )
        ioDispatcher = applicationComponent.get(CoroutineDispatcher::class.java, "IO")

        roktSdkConfig = component.get(RoktSdkConfig::class.java)
        deviceConfigurationProvider = component.get(DeviceConfigurationProvider::class.java)
        domainMapper = component.get(DomainMapper::class.java)
        roktCoroutineApplicationScope = component.get(CoroutineScope::class.java)
    }

    /**
     * The callback is held through a WeakReference for the early-failure and loading paths. All
     * real work runs in a coroutine on the main dispatcher, so execute returns before any
     * experience is fetched.
     */
    internal fun execute(
        viewName: String,
        attributes: Map<String, String>?,
        callback: Rokt.RoktCallback? = null,
        placeholders: Map<String, WeakReference<Widget>>? = null,
        eventCallback: Rokt.RoktEventCallback? = null,
        fontTypefaces: Map<String, WeakReference<Typeface>>? = null,
        timeStampedViewName: String? = null,
        config: RoktConfig? = null,
    ) {
        val callbackReference = callback?.let { WeakReference(it) }

        // Before any init there is no repository, so failures go to the local map by prefix. For
        // example, viewName "checkout" matches the key "checkout-1700".
        if (!isInitCalled()) {
            callbackReference?.get()?.onUnload(Rokt.UnloadReasons.INIT_FAILED)
            eventListeners
                .filter { entry -> entry.key.startsWith(viewName) }
                .forEach { entry ->
                    entry.value.onEvent(
                        RoktEvent.PlacementFailure(),
                    )
                }

            return
        }

        // Page timings are reset before the selection start is stamped, so both belong to this
        // execute.
        timingsRepository.resetPageTimings()

        // Set the selection start timestamp
        timingsRepository.setSelectionStartTime()
        roktCoroutineApplicationScope.launch(mainDispatcher) {
            // Waits only while init is still running and not yet initialised. The state is checked
            // again after the join, because the join can end with init still failed.
            if (!isSdkInitialised() && initJob?.isActive == true) {
                initJob?.join()
            }
            if (applicationStateRepository.currentActivity
                    .get() == null
            ) {
                attemptSetActivityContextFromPlaceholders(placeholders)
            }
            if (isSdkInitialised() && applicationStateRepository.currentActivity
                    .get() != null
            ) {
                // The current time in milliseconds, as a string, keys the state bag.
                // updateEventEndTimestamp and isExecuteSuccess later look it up by this key.
                val executeId = System.currentTimeMillis().toString()
                applicationStateRepository.addExecuteStateBag(
                    executeId,
                    viewName,
                    attributes ?: emptyMap(),
                    callbackReference,
                    placeholders,
                    eventCallback,
                )

                // A mode exists only when the config sets a color mode or edge-to-edge display.
                // For example, edgeToEdgeDisplay set with a null colorMode gives SYSTEM. The
                // config is known non-null inside this branch.
                val partnerAppConfigMode = if (config?.colorMode != null || config?.edgeToEdgeDisplay != null) {
                    PartnerAppConfigMode(
                        when (config.colorMode) {
                            RoktConfig.ColorMode.LIGHT -> ColorMode.LIGHT
                            RoktConfig.ColorMode.DARK -> ColorMode.DARK
                            else -> ColorMode.SYSTEM
                        },
                        config.edgeToEdgeDisplay,
                    )
                } else {
                    null
                }

                val partnerCacheConfig =
                    config?.cacheConfig?.toPartnerCacheConfig()

                // The device provider resolves the final color mode from the partner's choice,
                // which may be null.
                val experienceFlow =
                    roktLayoutRepository.getExperience(
                        viewName,
                        attributes,
                        partnerCacheConfig,
                        deviceConfigurationProvider.getColorMode(partnerAppConfigMode?.colorMode),
                    )
                        .onStart {
                            // onStart runs before the upstream flow begins. The partner callback
                            // and every listener for viewName see the loading indicator before any
                            // fetch.
                            callbackReference?.get()?.onShouldShowLoadingIndicator()
                            applicationStateRepository.getAllEventListener(viewName)
                                .forEach { listener ->
                                    listener.onEvent(
                                        RoktEvent.ShowLoadingIndicator,
                                    )
                                }
                        }
                        .catch { error ->
                            ExecuteFailureHandler(
                                this@RoktInternalImplementation,
                                viewName,
                                attributes ?: emptyMap(),
                                callback,
                                timeStampedViewName,
                            ).invoke(this, error)
                        }
                // Errors from the upstream flow are caught above and go to ExecuteFailureHandler.
                // Each emitted value goes to ExecuteFlowCollector. collect suspends this coroutine
                // until the flow finishes.
                experienceFlow.collect(
                    ExecuteFlowCollector(
                        this@RoktInternalImplementation,
                        executeId,
                        roktCoroutineApplicationScope,
                        callbackReference,
                        viewName,
                        attributes ?: emptyMap(),
                        partnerCacheConfig,
                        timeStampedViewName,
                        partnerAppConfigMode,
                        fontTypefaces,
                        placeholders,
                        callback,
                        eventCallback,
                    ),
                )
            } else {
                // Reached when init did not succeed or no activity could be found. The diagnostic
                // carries the init state's message in either case.
                callbackReference?.get()?.onUnload(Rokt.UnloadReasons.INIT_FAILED)
                applicationStateRepository.getAllEventListener(viewName)
                    .forEach { listener ->
                        listener.onEvent(
                            RoktEvent.PlacementFailure(),
                        )
                    }
                roktDiagnosticRepository.postDiagnostics(
                    DiagnosticErrorTypeModel.NOT_INITIALIZED,
                    roktSdkConfig.initState.message,
                    SeverityModel.INFO,
                )
            }
        }
    }

    /**
     * Picks the first placeholder whose widget is still referenced and whose context is directly
     * an Activity. The cast does not unwrap a ContextWrapper, so such a context is skipped. Map
     * iteration order decides between candidates.
     */
    private fun attemptSetActivityContextFromPlaceholders(placeholders: Map<String, WeakReference<Widget>>?) {
        placeholders?.let {
            // Search for a matching activity context, if any exist..
            val activityContext = placeholders.values.mapNotNull { widgetReference ->
                widgetReference.get()?.context as? Activity
            }.firstOrNull()
            activityContext?.let {
                applicationStateRepository.currentActivity = WeakReference(it)
            }
        }
    }

    /**
     * Posts SignalLoadStart for each plugin, then places it according to its display preset.
     * FullScreen and BottomSheet open RoktModalActivity, with isOverlay true only for FullScreen.
     * Other presets go into the placeholder keyed by the plugin's targetElementSelector. A null
     * preset counts as a failure.
     */
    internal suspend fun executeUxHelper(
        partnerDataInfo: PartnerDataInfo,
        plugins: List<NetworkPluginContainerV2>?,
        sessionId: String,
        placeholders: Map<String, WeakReference<Widget>>?,
        partnerAppConfigMode: PartnerAppConfigMode?,
        callback: WeakReference<Rokt.RoktCallback>? = null,
    ) {
        // A null or empty list reports one failure. With null the block below is skipped. With an
        // empty list the loop runs zero times, addView stays false and nothing is cached.
        if (plugins.isNullOrEmpty()) {
            callback?.get()?.onUnload(Rokt.UnloadReasons.NO_WIDGET)
            applicationStateRepository.getAllEventListener(partnerDataInfo.viewName)
                .forEach {
                    it.onEvent(
                        RoktEvent.PlacementFailure(),
                    )
                }
        }
        plugins?.let {
            var addView = false
            plugins.forEach { pluginContainer ->
                roktEventRepository.postEvent(
                    EventTypeModel.SignalLoadStart,
                    sessionId,
                    pluginContainer.plugin.config.instanceGuid,
                    pluginContainer.plugin.config.token,
                )
                pluginContainer.plugin.config.displayPreset?.let { displayPreset ->
                    if (displayPreset == LayoutDisplayPreset.FullScreen || displayPreset == LayoutDisplayPreset.BottomSheet) {
                        // The overlay needs a live activity to start from. Without one, this
                        // plugin fails with UNKNOWN.
                        applicationStateRepository.currentActivity.get()?.let {
                            RoktModalActivity.startActivity(
                                it,
                                partnerDataInfo.copy(
                                    isOverlay = displayPreset == LayoutDisplayPreset.FullScreen,
                                ),
                                pluginContainer.plugin.id,
                            )
                            addView = true
                        } ?: run {
                            handlePluginFailure(
                                callback,
                                partnerDataInfo.viewName,
                                pluginContainer.plugin.id,
                                sessionId,
                                "No current activity to display Overlay Activity",
                                Rokt.UnloadReasons.UNKNOWN,
                            )
                        }
                    } else {
                        // A missing key and a collected widget both end in UNKNOWN_PLACEHOLDER for
                        // this plugin.
                        placeholders?.get(
                            pluginContainer.plugin.targetElementSelector,
                        )?.get()
                            ?.also { widget ->
                                widget.addViewV2(
                                    partnerDataInfo.viewName,
                                    partnerDataInfo.executeId,
                                    pluginContainer.plugin.id,
                                    pluginContainer.plugin.targetElementSelector,
                                    partnerDataInfo.attributes,
                                    partnerDataInfo.timeStampedViewName,
                                    partnerAppConfigMode,
                                    partnerDataInfo.partnerCacheConfig,
                                    frameworkType,
                                )
                                addView = true
                            }
                            ?: run {
                                handlePluginFailure(
                                    callback,
                                    partnerDataInfo.viewName,
                                    pluginContainer.plugin.id,
                                    sessionId,
                                    "No matching embedded placeholder",
                                    Rokt.UnloadReasons.UNKNOWN_PLACEHOLDER,
                                )
                            }
                    }
                } ?: run {
                    handlePluginFailure(
                        callback,
                        partnerDataInfo.viewName,
                        pluginContainer.plugin.id,
                        sessionId,
                        "No valid display preset",
                        Rokt.UnloadReasons.UNKNOWN,
                    )
                }
            }
            // The response is cached only if at least one plugin was shown. For example, if one of
            // two plugins is placed and the other fails, the failure is reported and the response
            // is still cached.
            if (!addView) return
            roktLayoutRepository.cacheExperienceResponse(
                partnerDataInfo.viewName,
                partnerDataInfo.attributes,
                partnerDataInfo.partnerCacheConfig,
            )
        }
    }

    /**
     * Each failure reaches three places. The partner callback gets the unload reason, every
     * listener for viewName gets PlacementFailure with the plugin id, and an EXECUTE diagnostic is
     * posted with the message and session id.
     */
    private suspend fun handlePluginFailure(
        callback: WeakReference<Rokt.RoktCallback>?,
        viewName: String,
        pluginId: String?,
        sessionId: String?,
        callStack: String,
        unloadReasons: Rokt.UnloadReasons,
    ) {
        callback?.get()?.onUnload(unloadReasons)
        applicationStateRepository.getAllEventListener(viewName)
            .forEach {
                it.onEvent(
                    RoktEvent.PlacementFailure(
                        pluginId,
                    ),
                )
            }
        roktDiagnosticRepository.postDiagnostics(DiagnosticErrorTypeModel.EXECUTE, callStack, sessionId = sessionId)
    }

    /**
     * Restores sent event hashes and real-time events from the cached view state when one exists.
     * It posts the CACHE_HIT diagnostic either way.
     */
    internal suspend fun handleExperienceCache(
        viewName: String,
        attributes: Map<String, String>?,
        partnerCacheConfig: PartnerCacheConfig?,
    ) {
        val cacheViewState = roktLayoutRepository.getExperiencesViewState(
            viewName,
            attributes,
            partnerCacheConfig,
        )
        cacheViewState?.let { state ->
            roktEventRepository.updateSentEventHashes(
                state.sentEventHashes,
            )

            realTimeEventStore.loadFromCache(
                state.realTimeEvents,
            )
        }
        // With no cache config both metadata values become the string "null", because toString is
        // called on null.
        roktDiagnosticRepository.postDiagnostics(
            DiagnosticErrorTypeModel.CACHE_HIT,
            String.format("Cache hit for view - %s", viewName),
            SeverityModel.INFO,
            metaData = mapOf(
                "cacheDuration" to partnerCacheConfig?.cacheDurationInSeconds.toString(),
                "cacheAttributeKeys" to (
                    partnerCacheConfig?.cacheAttributes?.let {
                        // An empty cacheAttributes falls back to the request's attribute keys. For
                        // example, attributes with keys email and country give "[email, country]".
                        it.ifEmpty { attributes }?.keys
                    }
                    ).toString(),
            ),
        )
    }

    /**
     * Each still-referenced widget gets addView(frameworkType) and is then mapped to its inner
     * legacy widget under the same key. Collected widgets are dropped. The result is null instead
     * of an empty map when none remain.
     */
    internal fun transformWidgets(placeholders: Map<String, WeakReference<Widget>>?): Map<String, WeakReference<WidgetLegacy>>? {
        val newWidgets = mutableMapOf<String, WeakReference<WidgetLegacy>>()

        placeholders?.forEach { entry ->
            entry.value.get()?.let {
                it.addView(frameworkType)
                newWidgets[entry.key] = WeakReference(it.widget)
            }
        }

        return newWidgets.takeIf { it.isNotEmpty() }
    }

    /**
     * Uses the two-step legacy call when an event callback is present, and the plain legacy
     * execute otherwise.
     */
    internal fun legacyExecute(
        viewName: String,
        attributes: Map<String, String>?,
        callback: Rokt.RoktCallback?,
        placeholders: Map<String, WeakReference<WidgetLegacy>>?,
        executableResult: Result<WrappedPlacementExperienceModel>,
        eventCallback: Rokt.RoktEventCallback? = null,
    ) {
        val roktCallback = if (callback != null) {
            convertToLegacyCallback(callback, viewName)
        } else {
            getDefaultLegacyCallback(viewName)
        }

        legacyCallbacks.add(roktCallback)

        eventCallback?.let {
            val legacyEventCallback = object : RoktLegacy.RoktLegacyEventCallback {
                override fun onEvent(eventType: RoktLegacy.RoktLegacyEventType, roktEventHandler: RoktLegacy.RoktLegacyEventHandler) {
                    // Event types are matched by enum name. valueOf throws
                    // IllegalArgumentException if a legacy name has no RoktEventType constant.
                    it.onEvent(Rokt.RoktEventType.valueOf(eventType.name), Rokt.RoktEventHandler(roktEventHandler::setFulfillmentAttributes))
                }
            }
            RoktLegacy.execute2Step(viewName, attributes, roktCallback, placeholders, legacyEventCallback, executableResult)
        } ?: RoktLegacy.execute(viewName, attributes, roktCallback, placeholders, executableResult)
    }

    @JvmOverloads
    fun execute2Step(
        viewName: String,
        attributes: Map<String, String>? = null,
        callback: Rokt.RoktCallback,
        placeholders: Map<String, WeakReference<Widget>>? = null,
        roktEventCallback: Rokt.RoktEventCallback,
        fontTypefaces: Map<String, WeakReference<Typeface>>? = null,
        config: RoktConfig? = null,
    ) {
        execute(
            viewName,
            attributes,
            callback,
            placeholders,
            roktEventCallback,
            fontTypefaces,
            config = config,
        )
    }

    /**
     * Both Test and TestDcui map to the legacy Test environment, and a Custom environment keeps
     * its URL. The stored value changes the base URL and header only at the next init.
     */
    internal fun setEnvironment(environment: Rokt.Environment) {
        this.environment = environment
        RoktLegacy.setEnvironment(
            when (environment) {
                Rokt.Environment.Prod -> RoktLegacy.Environment.Prod
                Rokt.Environment.Stage -> RoktLegacy.Environment.Stage
                Rokt.Environment.Test -> RoktLegacy.Environment.Test
                Rokt.Environment.TestDcui -> RoktLegacy.Environment.Test
                Rokt.Environment.ProdDemo -> RoktLegacy.Environment.ProdDemo
                is Rokt.Environment.Custom -> RoktLegacy.Environment.Custom(url = environment.url)
            },
        )
    }

    internal fun getEnvironment(): Rokt.Environment? = environment

    /**
     * Reads a lateinit repository, so it needs init to have run first.
     */
    internal fun close() {
        applicationStateRepository.closeOverlays()
    }

    /**
     * Methods not overridden here fall back to the delegated default callback, which forwards to
     * listeners. Show-loading reaches only the partner callback, while hide-loading reaches both.
     */
    private fun convertToLegacyCallback(
        callback: Rokt.RoktCallback,
        viewName: String,
    ): RoktLegacy.RoktLegacyCallback {
        // Lifecycle callbacks go to the partner callback, placement events to the registered listeners
        return object : RoktLegacy.RoktLegacyCallback by getDefaultLegacyCallback(viewName) {
            override fun onLoad() {
                callback.onLoad()
            }

            override fun onUnload(reason: RoktLegacy.UnloadReasons) {
                // Unload reasons are matched by name. A legacy reason with no counterpart becomes
                // UNKNOWN.
                callback.onUnload(
                    Rokt.UnloadReasons.values().firstOrNull { it.name == reason.name } ?: Rokt.UnloadReasons.UNKNOWN,
                )
            }

            override fun onShouldShowLoadingIndicator() {
                callback.onShouldShowLoadingIndicator()
            }

            override fun onShouldHideLoadingIndicator() {
                callback.onShouldHideLoadingIndicator()
                // A fresh default callback is built for each call. It holds only viewName, so it
                // forwards the hide event to that view's current listeners.
                getDefaultLegacyCallback(viewName).onShouldHideLoadingIndicator()
            }
        }
    }

    /**
     * A Custom environment uses its own URL. Prod and an unset environment share one host, and
     * Stage, Test and TestDcui share another.
     */
    private fun getApiBaseUrl() = when (environment) {
        is Rokt.Environment.Custom -> (environment as Rokt.Environment.Custom).url
        Rokt.Environment.Prod -> "https://mobile-api.partner-sdk.example"
        null -> "https://mobile-api.partner-sdk.example"
        Rokt.Environment.ProdDemo -> "https://mobile-api-demo.partner-sdk.example"
        Rokt.Environment.Stage -> "https://mobile-api.stage.partner-sdk.example"
        // The test environments are served by the stage host; the header below tells them apart.
        Rokt.Environment.Test -> "https://mobile-api.stage.partner-sdk.example"
        Rokt.Environment.TestDcui -> "https://mobile-api.stage.partner-sdk.example"
    }

    /**
     * TestDcui or an unset environment gives "layouts"; every other environment, Prod included,
     * gives "placements".
     */
    private fun getTestEnvironmentHeader() = when (environment) {
        Rokt.Environment.TestDcui, null -> "layouts"
        else -> "placements"
    }

    internal fun updateEventEndTimestamp(executeId: String) {
        // Does nothing when no state bag exists for the id.
        applicationStateRepository.getExecuteStateBag(executeId)?.eventEndTimeStamp = System.currentTimeMillis()
    }

    /**
     * Needs both an init call and an INITIALZED state. A failed or still-running init returns
     * false.
     */
    internal fun isSdkInitialised() = isInitCalled() && roktSdkConfig.initState == InitState.INITIALZED

    /**
     * Uses property references, so this check never reads an uninitialised lateinit.
     */
    internal fun isInitCalled() = ::appComponent.isInitialized && ::roktSdkConfig.isInitialized

    /**
     * Stores the type for later configs and widget placement, and pushes the matching legacy type
     * to RoktLegacy.
     */
    fun setFrameworkType(frameworkType: Rokt.SdkFrameworkType) {
        this.frameworkType = frameworkType

        val legacyType = when (frameworkType) {
            Rokt.SdkFrameworkType.Android -> RoktLegacy.SdkFrameworkType.Android
            Rokt.SdkFrameworkType.Cordova -> RoktLegacy.SdkFrameworkType.Cordova
            Rokt.SdkFrameworkType.Flutter -> RoktLegacy.SdkFrameworkType.Flutter
            Rokt.SdkFrameworkType.ReactNative -> RoktLegacy.SdkFrameworkType.ReactNative
            Rokt.SdkFrameworkType.Maui -> RoktLegacy.SdkFrameworkType.Maui
        }
        RoktLegacy.setFrameworkType(legacyType)
    }

    internal fun registerRoktEventListener(
        roktEventListener: RoktEventListener,
        timeStampedViewName: String,
        lifecycle: Lifecycle? = null,
    ) {
        // Before init, the listener goes into the local map, which the next init hands to
        // ApplicationComponent, and lifecycle is ignored. After init it goes straight into the
        // repository, with its lifecycle stored under the same key.
        when (isSdkInitialised()) {
            true -> {
                applicationStateRepository.apply {
                    addEventListener(timeStampedViewName, roktEventListener)
                    lifecycle?.let { tempLifecycleMap.put(timeStampedViewName, it) }
                }
            }

            else -> eventListeners[timeStampedViewName] = roktEventListener
        }
    }

    /**
     * The repository is touched only once initialised. The local map entry is removed in every
     * case.
     */
    internal fun unregisterRoktEventListener(timeStampedViewName: String) {
        if (isSdkInitialised()) {
            applicationStateRepository.removeEventListeners(timeStampedViewName)
        }

        eventListeners.remove(timeStampedViewName)
    }

    /**
     * True only while a state bag exists for this id.
     */
    internal fun isExecuteSuccess(executeId: String) =
        isSdkInitialised() && applicationStateRepository.getExecuteStateBag(executeId) != null

    /**
     * Stamps the request end before the selection end. Session id, page id and page instance GUID
     * become null when the response or its page context is null.
     */
    internal fun captureEventTimeStamps(experienceResponse: PartnerExperienceResponse?) {
        timingsRepository.setExperiencesRequestEndTime()

        timingsRepository.setSelectionEndTime()
        timingsRepository.setSessionAttributes(
            sessionId = experienceResponse?.sessionId,
            pageId = experienceResponse?.pageContext?.pageId,
            pageInstanceGuid = experienceResponse?.pageContext?.pageInstanceGuid,
        )
    }

    internal fun events(viewName: String = "", isGlobal: Boolean = false): Flow<RoktEvent> {
        // callbackFlow is cold, so eventsProducer runs anew for each collector of the returned
        // flow.
        return callbackFlow {
            eventsProducer(viewName, isGlobal)
        }
    }

    fun purchaseFinalized(
        placementId: String,
        catalogItemId: String,
        status: Boolean,
    ) {
        // Dropped without notice when the SDK is not initialised or the scope has been cancelled.
        // The launch passes no dispatcher, so it runs in the scope's own context.
        if (isSdkInitialised() && roktCoroutineApplicationScope.isActive) {
            roktCoroutineApplicationScope.launch {
                roktEventRepository.postPurchaseEvent(placementId, catalogItemId, status)
            }
        }
    }

    companion object {
        /**
         * Prefix for init-completion listener keys in the local map, matched with startsWith.
         */
        internal const val DEFAULT_ROKT_INIT_EVENT = "DEFAULT_ROKT_INIT_EVENT"
    }
}
