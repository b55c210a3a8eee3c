/*
 * A process-wide singleton that forwards every public call to one RoktInternalImplementation,
 * created when the object first loads; setLoggingEnabled is the exception and sets two flags
 * itself. Partners start with one of two init overloads and show layouts with execute or
 * execute2Step. They get results through RoktCallback, RoktEventCallback, RoktEventListener or the
 * event Flows. The nested types are the values those calls take and pass back.
 */
package com.raltetia.roktsdk

import android.app.Activity
import android.app.Application
import android.graphics.Typeface
import androidx.lifecycle.Lifecycle
import java.lang.ref.WeakReference
import kotlin.reflect.KFunction1
import kotlinx.coroutines.flow.Flow

/**
 * The SDK's entry: init, execute, events and settings, each forwarded to one
 * RoktInternalImplementation.
 */
object Rokt {
    /**
     * Internal so top-level code such as eventsProducer reaches this same instance; being a val,
     * it is never replaced.
     */
    internal val roktImplementation = RoktInternalImplementation()

    /**
     * The Activity overload passes no mParticle versions; JvmOverloads gives Java callers
     * overloads that drop trailing defaulted parameters.
     */
    @JvmOverloads
    fun init(
        roktTagId: String,
        appVersion: String,
        activity: Activity,
        fontPostScriptNames: Set<String> = setOf(),
        fontFilePathMap: Map<String, String> = mapOf(),
        callback: RoktInitCallback? = null,
    ) = roktImplementation.init(roktTagId, appVersion, activity, fontPostScriptNames, fontFilePathMap, callback)

    /**
     * Takes an Application instead of an Activity, plus optional mParticle SDK and kit versions
     * passed straight through.
     */
    @JvmOverloads
    fun init(
        roktTagId: String,
        appVersion: String,
        application: Application,
        fontPostScriptNames: Set<String> = setOf(),
        fontFilePathMap: Map<String, String> = mapOf(),
        callback: RoktInitCallback? = null,
        mParticleSdkVersion: String? = null,
        mParticleKitVersion: String? = null,
    ) = roktImplementation.init(
        roktTagId, appVersion, application, fontPostScriptNames, fontFilePathMap, callback, mParticleSdkVersion, mParticleKitVersion,
    )

    /**
     * Passes null in the slot where execute2Step passes its roktEventCallback; config is passed by
     * name.
     */
    @JvmOverloads
    fun execute(
        viewName: String,
        attributes: Map<String, String>? = null,
        callback: RoktCallback? = null,
        placeholders: Map<String, WeakReference<Widget>>? = null,
        fontTypefaces: Map<String, WeakReference<Typeface>>? = null,
        config: RoktConfig? = null,
    ) = roktImplementation.execute(viewName, attributes, callback, placeholders, null, fontTypefaces, config = config)

    /**
     * The callback and roktEventCallback have no default, so every call supplies both; the event
     * callback gets a RoktEventHandler for returning fulfillment attributes.
     */
    @JvmOverloads
    fun execute2Step(
        viewName: String,
        attributes: Map<String, String>? = null,
        callback: RoktCallback,
        placeholders: Map<String, WeakReference<Widget>>? = null,
        roktEventCallback: RoktEventCallback,
        fontTypefaces: Map<String, WeakReference<Typeface>>? = null,
        config: RoktConfig? = null,
    ) = roktImplementation.execute2Step(viewName, attributes, callback, placeholders, roktEventCallback, fontTypefaces, config)

    /** Listens to the events of one view name until unregistered; the lifecycle's end removes it too. */
    @JvmOverloads
    fun registerRoktEventListener(viewName: String, listener: RoktEventListener, lifecycle: Lifecycle? = null) =
        roktImplementation.registerRoktEventListener(listener, viewName, lifecycle)

    /**
     * Keyed by the same view name used at registration.
     */
    fun unregisterRoktEventListener(viewName: String) = roktImplementation.unregisterRoktEventListener(viewName)

    /** The events of one view name, while collected. */
    fun events(viewName: String): Flow<RoktEvent> = roktImplementation.events(viewName)

    /** Events not tied to a view, such as InitComplete, while collected. */
    fun globalEvents(): Flow<RoktEvent> = roktImplementation.events(isGlobal = true)

    /**
     * Reports the outcome of a purchase, found by the placement and catalog item ids that the cart
     * events carry; status carries the outcome.
     */
    fun purchaseFinalized(placementId: String, catalogItemId: String, status: Boolean) =
        roktImplementation.purchaseFinalized(placementId, catalogItemId, status)

    /** Closes the overlay and bottom-sheet layouts on screen. */
    fun close() = roktImplementation.close()

    /** Takes effect at the next init. */
    fun setEnvironment(environment: Environment) = roktImplementation.setEnvironment(environment)

    fun setFrameworkType(frameworkType: SdkFrameworkType) = roktImplementation.setFrameworkType(frameworkType)

    /**
     * Sets the flag that Logger and isDebugOn read, and the legacy SDK's flag, so both paths log
     * or stay silent together.
     */
    fun setLoggingEnabled(enable: Boolean) {
        Logger.isDebugOn = enable
        RoktLegacy.setLoggingEnabled(enable)
    }

    /**
     * The four load and loading-indicator methods must be implemented; the five commerce methods
     * have empty bodies, so implementers override only the events they handle.
     */
    interface RoktCallback {
        fun onLoad()
        fun onUnload(reason: UnloadReasons)
        fun onShouldShowLoadingIndicator()
        fun onShouldHideLoadingIndicator()
        fun onCartInstantPurchase(event: CartItemInstantPurchase) {}
        fun onCartInstantPurchaseInitiated(event: CartItemInstantPurchaseInitiated) {}
        fun onCartItemDevicePay(event: CartItemDevicePay) {}
        fun onShoppableAddToCart(event: ShoppableAddToCart) {}
        fun onShoppableAddToCartInitiated(event: ShoppableAddToCartInitiated) {}
    }

    /**
     * A fun interface, so Kotlin callers can pass a lambda.
     */
    fun interface RoktEventCallback {
        fun onEvent(eventType: RoktEventType, roktEventHandler: RoktEventHandler)
    }

    fun interface RoktInitCallback {
        fun onInitComplete(success: Boolean)
    }

    /**
     * Reasons passed to onUnload.
     */
    enum class UnloadReasons { NO_OFFERS, FINISHED, TIMEOUT, NETWORK_ERROR, NO_WIDGET, INIT_FAILED, UNKNOWN, UNKNOWN_PLACEHOLDER }

    enum class RoktEventType { FirstPositiveEngagement }

    /** Hands the partner's fulfillment attributes back to the placement that asked for them. */
    class RoktEventHandler internal constructor(private val eventSender: KFunction1<Map<String, String>, Unit>) {
        /**
         * Passes the map straight to the sender given by the internal constructor; partner code
         * cannot build a handler, only receive one.
         */
        fun setFulfillmentAttributes(attributes: Map<String, String>) {
            eventSender.invoke(attributes)
        }
    }

    /**
     * Each case is a singleton object, so cases compare by identity.
     */
    sealed class SdkFrameworkType {
        object Android : SdkFrameworkType()
        object Cordova : SdkFrameworkType()
        object Flutter : SdkFrameworkType()
        object ReactNative : SdkFrameworkType()
        object Maui : SdkFrameworkType()
    }

    sealed class Environment {
        object Prod : Environment()
        object Stage : Environment()
        object Test : Environment()
        object TestDcui : Environment()
        object ProdDemo : Environment()
        /**
         * A plain class: two Custom values with the same url are different objects and are not
         * equal.
         */
        class Custom(val url: String) : Environment()
    }
}

/** Colour mode, edge-to-edge display and cache settings of an execute. */
class RoktConfig @JvmOverloads constructor(
    val colorMode: ColorMode? = null,
    val edgeToEdgeDisplay: Boolean? = null,
    val cacheConfig: CacheConfig? = null,
) {
    enum class ColorMode { LIGHT, DARK, SYSTEM }
}

fun interface RoktEventListener {
    fun onEvent(event: RoktEvent)
}

interface FulfillmentAttributes {
    fun sendAttributes(attributes: Map<String, String>)
}

/**
 * Maps CacheConfig's duration in seconds and its attributes onto the core PartnerCacheConfig, in
 * that order.
 */
internal fun CacheConfig.toPartnerCacheConfig() = com.raltetia.core.models.PartnerCacheConfig(cacheDurationInSeconds, cacheAttributes)
