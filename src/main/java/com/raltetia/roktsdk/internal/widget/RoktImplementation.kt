/*
 * Keeps one ApplicationComponent per init and reaches every service through it. Environment and
 * framework type take effect only at the next init, since they are read there. execute reports its
 * outcome through the app's RoktLegacyCallback from the main dispatcher. The exception is when
 * init never ran, in which case it reports on the caller's thread.
 */
package com.raltetia.roktsdk.internal.widget

import android.app.Activity
import android.app.Application
import com.raltetia.core.Result
import com.raltetia.core.model.init.WrappedInitModel
import com.raltetia.core.model.layout.WrappedPlacementExperienceModel
import com.raltetia.roktsdk.RoktLegacy
import com.raltetia.roktsdk.WidgetLegacy
import com.raltetia.roktsdk.internal.di.singleton.ApplicationComponent
import com.raltetia.roktsdk.internal.di.singleton.RoktAppConfig
import com.raltetia.roktsdk.internal.requestutils.CloseRequestHandler
import com.raltetia.roktsdk.internal.requestutils.ExecuteRequestHandler
import com.raltetia.roktsdk.internal.requestutils.InitRequestHandler
import com.raltetia.roktsdk.internal.requestutils.InitStatus
import com.raltetia.roktsdk.internal.requestutils.SchedulerProvider
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The legacy SDK: init builds its graph for the environment and framework set before it and
 * starts the init request; an execute waits for init, gets its placements and puts each into the
 * app's WidgetLegacy named by the placement's target element.
 */
class RoktImplementation {
    var debugLogsEnabled = false
        private set

    /**
     * Each init replaces it. isExecuteSuccess reads it unchecked, so it needs init to have run
     * first; execute and close check before reading.
     */
    lateinit var appComponent: ApplicationComponent
        private set

    private var environment: RoktLegacy.Environment = RoktLegacy.Environment.Prod
    private var frameworkType: RoktLegacy.SdkFrameworkType = RoktLegacy.SdkFrameworkType.Android
    /**
     * SupervisorJob keeps a failed init or execute from cancelling the scope, so later launches
     * still run.
     */
    private val scope = CoroutineScope(SupervisorJob())

    fun isExecuteSuccess(executeId: String): Boolean =
        appComponent.get(ApplicationStateRepository::class.java).isExecuteSuccess(executeId)

    fun init(roktTagId: String, appVersion: String, activity: Activity, initModel: WrappedInitModel?) =
        init(roktTagId, appVersion, activity.application, initModel)

    fun init(roktTagId: String, appVersion: String, application: Application, initModel: WrappedInitModel?) {
        val component = ApplicationComponent(
            getBaseUrl(),
            RoktAppConfig(application, appVersion, roktTagId, frameworkType, null, null),
        )
        appComponent = component
        // The init request starts on the io scheduler, and its Deferred is stored in InitStatus,
        // which execute consults before sending its own request.
        component.get(InitStatus::class.java).init = scope.async(component.get(SchedulerProvider::class.java).io) {
            component.get(InitRequestHandler::class.java).init(initModel)
        }
    }

    fun execute(
        viewName: String,
        attributes: Map<String, String>?,
        callback: RoktLegacy.RoktLegacyCallback?,
        placeholders: Map<String, WeakReference<WidgetLegacy>>?,
        eventCallback: RoktLegacy.RoktLegacyEventCallback? = null,
        experienceModel: Result<WrappedPlacementExperienceModel>?,
    ) {
        // Without any init this returns at once, reporting INIT_FAILED on the caller's thread.
        if (!this::appComponent.isInitialized) {
            callback?.onUnload(RoktLegacy.UnloadReasons.INIT_FAILED)
            return
        }
        // Captured once, so an init that runs during this execute doesn't swap the component it
        // uses.
        val component = appComponent
        val schedulers = component.get(SchedulerProvider::class.java)
        scope.launch(schedulers.main) {
            if (!component.get(InitStatus::class.java).isInitialized()) {
                callback?.onUnload(RoktLegacy.UnloadReasons.INIT_FAILED)
                return@launch
            }
            // Only the request runs on io; the callbacks below run back on main.
            val result = withContext(schedulers.io) {
                component.get(ExecuteRequestHandler::class.java).execute(viewName, attributes, experienceModel, callback)
            }
            // A given experience comes from an execute that showed the loading indicator.
            if (experienceModel != null) callback?.onShouldHideLoadingIndicator()
            when (result) {
                is Result.Error -> callback?.onUnload(
                    if (result.error is IOException) RoktLegacy.UnloadReasons.NETWORK_ERROR else RoktLegacy.UnloadReasons.UNKNOWN,
                )
                is Result.Success -> {
                    val executeId = UUID.randomUUID().toString()
                    val response = result.value
                    // The execute is recorded under a fresh random id before the empty check, so
                    // an execute with no offers still makes isExecuteSuccess true.
                    component.get(ApplicationStateRepository::class.java)
                        .addExecute(ExecuteState(executeId, viewName, response), callback, eventCallback)
                    if (response.placements.isEmpty()) {
                        callback?.onUnload(RoktLegacy.UnloadReasons.NO_OFFERS)
                        return@launch
                    }
                    var shown = false
                    // Each placement goes to the widget registered under its target element
                    // selector; a missing or collected widget fails only that placement. For
                    // example, two placements whose second target has no widget give one
                    // onPlacementFailure, then onLoad.
                    response.placements.forEach { placement ->
                        val widget = placeholders?.get(placement.targetElementSelector)?.get()
                        if (widget == null) {
                            callback?.onPlacementFailure(placement.identifier)
                        } else {
                            widget.populateWidget(executeId, placement.identifier)
                            shown = true
                        }
                    }
                    if (shown) callback?.onLoad() else callback?.onUnload(RoktLegacy.UnloadReasons.NO_WIDGET)
                }
            }
        }
    }

    fun close() {
        // Before any init there is nothing to close, so this does nothing.
        if (this::appComponent.isInitialized) appComponent.get(CloseRequestHandler::class.java).close()
    }

    fun setLoggingEnabled(enable: Boolean) {
        debugLogsEnabled = enable
    }

    fun setEnvironment(environment: RoktLegacy.Environment) {
        this.environment = environment
    }

    fun setFrameworkType(sdkFrameworkType: RoktLegacy.SdkFrameworkType) {
        frameworkType = sdkFrameworkType
    }

    /**
     * The local copy lets the Custom branch smart-cast the mutable property and read its url; Prod
     * and any other value fall to the last branch.
     */
    private fun getBaseUrl(): String = when (val environment = environment) {
        is RoktLegacy.Environment.Custom -> environment.url
        RoktLegacy.Environment.Stage -> "https://mobile-api.stage.partner-sdk.example"
        RoktLegacy.Environment.Test -> "https://mobile-api.test.partner-sdk.example"
        RoktLegacy.Environment.ProdDemo -> "https://mobile-api-demo.partner-sdk.example"
        else -> "https://mobile-api.partner-sdk.example"
    }
}
