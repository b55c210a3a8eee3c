/*
 * Exposes one process-wide facade object whose public calls all forward their arguments unchanged
 * to a single shared RoktImplementation. Callers initialise through either an Activity or an
 * Application, can set environment, framework type and logging, then request placements with
 * execute or execute2Step and release with close. The facade keeps no state besides that one
 * instance and checks no call order itself. The nested types are the callback interfaces the app
 * implements, the environment and framework choices it can pass in, the handler it uses to send
 * fulfilment attributes back, and the reasons reported when a placement unloads.
 */
package com.raltetia.roktsdk

import android.app.Activity
import android.app.Application
import com.raltetia.core.Result
import com.raltetia.core.model.init.WrappedInitModel
import com.raltetia.core.model.layout.WrappedPlacementExperienceModel
import com.raltetia.roktsdk.internal.di.singleton.ApplicationComponent
import com.raltetia.roktsdk.internal.widget.RoktImplementation
import java.lang.ref.WeakReference
import kotlin.reflect.KFunction1

@Deprecated("This class is deprecated and will be removed in a future release. Please use the new Rokt SDK instead.")
object RoktLegacy {
    /**
     * Because RoktLegacy is a Kotlin object, this instance is created once, when the object is
     * first used, and every caller in the process shares it.
     */
    internal val roktImplementation = RoktImplementation()

    /**
     * This getter and appComponent below read the implementation on every access instead of
     * caching a value here, so they never go stale.
     */
    internal val debugLogsEnabled get() = roktImplementation.debugLogsEnabled

    internal val appComponent: ApplicationComponent get() = roktImplementation.appComponent

    /**
     * Internal lookup of an execute outcome by its id, delegated as is; only code in this module
     * can call it.
     */
    internal fun isExecuteSuccess(executeId: String) = roktImplementation.isExecuteSuccess(executeId)

    /**
     * The Activity overload; initModel defaults to null, so Kotlin callers may leave it out.
     */
    @Deprecated("This function is deprecated and will be removed in a future release. Please use the new Rokt SDK instead.")
    fun init(
        roktTagId: String,
        appVersion: String,
        activity: Activity,
        initModel: WrappedInitModel? = null
    ) = roktImplementation.init(roktTagId, appVersion, activity, initModel)

    /**
     * Same as the Activity overload, but lets an app initialise from an Application when it has no
     * Activity yet.
     */
    @Deprecated("This function is deprecated and will be removed in a future release. Please use the new Rokt SDK instead.")
    fun init(
        roktTagId: String,
        appVersion: String,
        application: Application,
        initModel: WrappedInitModel? = null
    ) = roktImplementation.init(roktTagId, appVersion, application, initModel)

    @Deprecated("This function is deprecated and will be removed in a future release. Please use the new Rokt SDK instead.")
    @JvmOverloads
    fun execute(
        viewName: String,
        attributes: Map<String, String>? = null,
        callback: RoktLegacyCallback?,
        placeholders: Map<String, WeakReference<WidgetLegacy>>? = null,
        experienceModel: Result<WrappedPlacementExperienceModel>? = null,
    ) = roktImplementation.execute(
        viewName = viewName,
        attributes = attributes,
        callback = callback,
        placeholders = placeholders,
        experienceModel = experienceModel,
    )

    @Deprecated("This function is deprecated and will be removed in a future release. Please use the new Rokt SDK instead.")
    fun close() {
        roktImplementation.close()
    }

    @Deprecated("This function is deprecated and will be removed in a future release. Please use the new Rokt SDK instead.")
    fun setLoggingEnabled(enable: Boolean) {
        roktImplementation.setLoggingEnabled(enable)
    }

    /**
     * Same forwarding as execute, plus roktEventCallback passed as eventCallback. Because it has
     * no default, the generated Java overloads always include it: (viewName, callback,
     * roktEventCallback), then with attributes, then with placeholders, then with experienceModel.
     */
    @Deprecated("This function is deprecated and will be removed in a future release. Please use the new Rokt SDK instead.")
    @JvmOverloads
    fun execute2Step(
        viewName: String,
        attributes: Map<String, String>? = null,
        callback: RoktLegacyCallback?,
        placeholders: Map<String, WeakReference<WidgetLegacy>>? = null,
        roktEventCallback: RoktLegacyEventCallback,
        experienceModel: Result<WrappedPlacementExperienceModel>? = null,
    ) = roktImplementation.execute(
        viewName = viewName,
        attributes = attributes,
        callback = callback,
        placeholders = placeholders,
        eventCallback = roktEventCallback,
        experienceModel = experienceModel,
    )

    /**
     * A sealed hierarchy, so a when over Environment can be exhaustive: four fixed targets plus
     * Custom for any other URL.
     */
    @Deprecated("This sealed class is deprecated and will be removed in a future release. Please use the new Rokt SDK instead.")
    sealed class Environment {
        @Deprecated("This object is deprecated and will be removed in a future release. Please use the new Rokt SDK instead.")
        object Test : Environment()

        @Deprecated("This object is deprecated and will be removed in a future release. Please use the new Rokt SDK instead.")
        object Prod : Environment()

        @Deprecated("This object is deprecated and will be removed in a future release. Please use the new Rokt SDK instead.")
        object Stage : Environment()

        @Deprecated("This object is deprecated and will be removed in a future release. Please use the new Rokt SDK instead.")
        object ProdDemo : Environment()

        // The url is stored as given and not checked here. Custom is a plain class, not a data
        // class, so two instances with the same url are not equal.
        @Deprecated("This class is deprecated and will be removed in a future release. Please use the new Rokt SDK instead.")
        class Custom(val url: String) : Environment()

        // Prints the runtime class's simple name, e.g. "Prod" or "ProdDemo"; any Custom prints
        // "Custom" whatever its url.
        override fun toString() = this.javaClass.simpleName
    }

    @Deprecated("This function is deprecated and will be removed in a future release. Please use the new Rokt SDK instead.")
    fun setEnvironment(environment: Environment) {
        roktImplementation.setEnvironment(environment)
    }

    @Deprecated("This function is deprecated and will be removed in a future release. Please use the new Rokt SDK instead.")
    fun setFrameworkType(sdkFrameworkType: SdkFrameworkType) {
        roktImplementation.setFrameworkType(sdkFrameworkType)
    }

    @SuppressWarnings("LongParameterList")
    @Deprecated("This interface is deprecated and will be removed in a future release. Please use the new Rokt SDK instead.")
    interface RoktLegacyCallback {
        @Deprecated("This function is deprecated and will be removed in a future release. Please use the new Rokt SDK instead.")
        fun onLoad()

        @Deprecated("This function is deprecated and will be removed in a future release. Please use the new Rokt SDK instead.")
        fun onUnload(reason: UnloadReasons)

        @Deprecated("This function is deprecated and will be removed in a future release. Please use the new Rokt SDK instead.")
        fun onShouldShowLoadingIndicator()

        @Deprecated("This function is deprecated and will be removed in a future release. Please use the new Rokt SDK instead.")
        fun onShouldHideLoadingIndicator()

        @Deprecated("This function is deprecated and will be removed in a future release. Please use the new Rokt SDK instead.")
        fun onPlacementReady(id: String)

        /**
         * id defaults to null, so the SDK may report a failure without naming a placement.
         */
        @Deprecated("This function is deprecated and will be removed in a future release. Please use the new Rokt SDK instead.")
        fun onPlacementFailure(id: String? = null)

        @Deprecated("This function is deprecated and will be removed in a future release. Please use the new Rokt SDK instead.")
        fun onPlacementInteractive(id: String)

        @Deprecated("This function is deprecated and will be removed in a future release. Please use the new Rokt SDK instead.")
        fun onPlacementClosed(id: String)

        @Deprecated("This function is deprecated and will be removed in a future release. Please use the new Rokt SDK instead.")
        fun onPlacementCompleted(id: String)

        @Deprecated("This function is deprecated and will be removed in a future release. Please use the new Rokt SDK instead.")
        fun onOfferEngagement(id: String)

        @Deprecated("This function is deprecated and will be removed in a future release. Please use the new Rokt SDK instead.")
        fun onPositiveEngagement(id: String)

        /**
         * The handler passed here lets the app answer this engagement by calling
         * setFulfillmentAttributes.
         */
        @Deprecated("This function is deprecated and will be removed in a future release. Please use the new Rokt SDK instead.")
        fun onFirstPositiveEngagement(id: String, roktEventHandler: RoktLegacyEventHandler)
    }

    /**
     * Only used by execute2Step, which takes it as a required argument.
     */
    @Deprecated("This interface is deprecated and will be removed in a future release. Please use the new Rokt SDK instead.")
    interface RoktLegacyEventCallback {
        @Deprecated("This function is deprecated and will be removed in a future release. Please use the new Rokt SDK instead.")
        fun onEvent(eventType: RoktLegacyEventType, roktEventHandler: RoktLegacyEventHandler)
    }

    /**
     * FirstPositiveEngagement is the only event type, so onEvent currently gets this one value.
     */
    @Deprecated("This enum is deprecated and will be removed in a future release. Please use the new Rokt SDK instead.")
    enum class RoktLegacyEventType {
        FirstPositiveEngagement
    }

    /**
     * The internal constructor means only SDK code can create a handler; the app only receives one
     * through a callback.
     */
    @Deprecated("This class is deprecated and will be removed in a future release. Please use the new Rokt SDK instead.")
    class RoktLegacyEventHandler internal constructor(
        private val eventSender: KFunction1<Map<String, String>, Unit>
    ) {
        /**
         * Invokes the wrapped function synchronously on the caller's thread with the given map;
         * nothing is checked or copied here.
         */
        @Deprecated("This function is deprecated and will be removed in a future release. Please use the new Rokt SDK instead.")
        fun setFulfillmentAttributes(attributes: Map<String, String>) {
            eventSender.invoke(attributes)
        }
    }

    /**
     * Framework types are singleton objects; the header name comes from the default
     * getFrameworkType unless an implementation overrides it.
     */
    @Deprecated("This interface is deprecated and will be removed in a future release. Please use the new Rokt SDK instead.")
    interface SdkFrameworkType {
        /**
         * The name sent in the rokt-sdk-framework-type header: "android", "reactNative"...
         */
        fun getFrameworkType(): String = javaClass.simpleName.replaceFirstChar { it.lowercase() }

        @Deprecated("This object is deprecated and will be removed in a future release. Please use the new Rokt SDK instead.")
        object ReactNative : SdkFrameworkType

        @Deprecated("This object is deprecated and will be removed in a future release. Please use the new Rokt SDK instead.")
        object Maui : SdkFrameworkType

        @Deprecated("This object is deprecated and will be removed in a future release. Please use the new Rokt SDK instead.")
        object Cordova : SdkFrameworkType

        @Deprecated("This object is deprecated and will be removed in a future release. Please use the new Rokt SDK instead.")
        object Flutter : SdkFrameworkType

        @Deprecated("This object is deprecated and will be removed in a future release. Please use the new Rokt SDK instead.")
        object Android : SdkFrameworkType
    }

    /**
     * Values passed to RoktLegacyCallback.onUnload.
     */
    @Deprecated("This enum is deprecated and will be removed in a future release. Please use the new Rokt SDK instead.")
    enum class UnloadReasons {
        ///when there is no available offer
        NO_OFFERS,

        ///when the user has completed the trail to conversion and no further actions should be taken
        FINISHED,

        ///when the server returns a session timeout
        TIMEOUT,

        ///networking issue
        NETWORK_ERROR,

        ///User tried to open a placementID without a widget object
        NO_WIDGET,

        ///Rokt framework failed to initialize properly
        INIT_FAILED,

        /**
         * Has no description of its own; it covers any case the values above do not.
         */
        UNKNOWN
    }
}
