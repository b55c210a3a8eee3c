/*
 * Runs a single process-wide SDK instance that is built asynchronously, receives its collaborators
 * by injection, sets up device identity and then turns each tracking call into a one-payload event
 * batch sent in the background. createInstance serialises creation on a shared IO scope behind a
 * mutex; initialise then fills the injected fields, creates the instance's own coroutine scope and
 * starts device id work. Every public tracking method launches on that instance scope, so calls
 * made before initialise or after cleanup are silently dropped. Fingerprint requests go through a
 * named emitter in the rate-limit registry, which calls back into sendFingerprintPayload. Failures
 * end in handleError, which reports a MobileError and then fails the caller's callback.
 */
package com.garsatia.core

import android.annotation.SuppressLint
import android.app.Application
import android.content.ClipData
import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Context
import com.garsatia.core.callback.GarsatiaCallback
import com.garsatia.core.callback.GarsatiaFailureCallback
import com.garsatia.core.callback.GarsatiaRequestCallback
import com.garsatia.core.di.components.DiComponent
import com.garsatia.core.model.DeviceId
import com.garsatia.core.model.ErrorMetadata
import com.garsatia.core.model.EventData
import com.garsatia.core.model.EventMeta
import com.garsatia.core.model.Events
import com.garsatia.core.model.Fingerprint
import com.garsatia.core.model.MobileError
import com.garsatia.core.model.GarsatiaError
import com.garsatia.core.repository.DataRepository
import com.garsatia.core.repository.EventTracker
import com.garsatia.core.repository.PasteErrorMetadata
import com.garsatia.core.repository.FingerprintErrorMetadata
import com.garsatia.core.repository.DeviceIdErrorMetadata
import com.garsatia.core.repository.PayloadErrorMetadata
import com.garsatia.core.repository.InitErrorMetadata
import com.garsatia.core.util.PrintableTextValidator
import com.garsatia.core.util.TextEncoder
import com.garsatia.core.util.coroutines.DispatcherProvider
import com.garsatia.core.util.deviceid.DeviceIdProvider
import com.garsatia.core.util.fingerprint.FingerprintGenerator
import com.garsatia.core.util.logging.AppLogger
import com.garsatia.core.util.mutablesharedstate.SharedStateMutex
import com.garsatia.core.util.payload.PayloadFactory
import com.garsatia.core.util.permissions.PermissionChecker
import com.garsatia.core.util.ratelimit.ActionRegistry
import com.garsatia.core.util.rng.RandomBytesGenerator
import java.security.NoSuchAlgorithmException
import java.util.Date
import javax.inject.Inject
import javax.inject.Named
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock

/**
 * The SDK instance, obtained through [Companion.createInstance] and [Companion.getSharedInstance].
 */
@SuppressLint("StaticFieldLeak")
class GarsatiaSDK private constructor(application: Application, private val apiKey: String) {
    /**
     * Held in a nullable field so cleanup can drop it; once it is null, handleError sends no
     * report and trackPaste cannot reach the clipboard.
     */
    private var application: Application?

    init {
        this.application = application
    }

    /**
     * Set once during initialise and sent as the signature of each event's meta block, not as its
     * session id.
     */
    private var sessionId: String? = null

    /**
     * Null, blank or "0" are all stored as null, so "0" and "  " both clear the order id;
     * trackLogOut clears it again after a successful send.
     */
    var orderId: String? = null
        set(value) {
            field = if (value.isNullOrBlank() || value == "0") null else value
        }

    private var deviceIdOverride: String? = null

    /**
     * Reading this before injection has run throws, because deviceIdWrapper is lateinit; the
     * override, when set, takes precedence over the provider's build id.
     */
    @get:Throws(UninitializedPropertyAccessException::class)
    val deviceId: String?
        get() = deviceIdOverride ?: deviceIdWrapper.getBuildId()

    /**
     * The event tracker receives the value exactly as passed, while the field keeps the normalised
     * form, where null, blank or "0" become null.
     */
    var customerId: String? = null
        set(value) {
            eventTracker.customerId = value
            field = if (value.isNullOrBlank() || value == "0") null else value
        }

    /**
     * Null, blank or "0" are replaced by a TextEncoder encoding of 10 fresh random bytes, so
     * assigning null yields a new generated id rather than clearing it; the field's initial value
     * does not pass through this setter and stays null until the first assignment.
     */
    var tempCustomerId: String? = null
        @Throws(NoSuchAlgorithmException::class)
        set(value) {
            field = if (value.isNullOrBlank() || value == "0") {
                TextEncoder.encode(randomNumbersGenerator.generateBytes(10))
            } else {
                value
            }
        }

    private var appVersion = ""

    private fun setAppVersion(value: String) {
        // Values that fail the printable-text check are replaced by an empty string rather than
        // rejected.
        appVersion = if (PrintableTextValidator.INSTANCE.isValid(value)) value else ""
    }

    @Throws(NoSuchAlgorithmException::class)
    private fun setSessionId(value: String?) {
        // Null, blank or "0" are replaced by a freshly built signature from the payload factory.
        sessionId = if (value.isNullOrBlank() || value == "0") payloadGenerator.buildSignature() else value
    }

    /**
     * Runs as the success hook of trackLogOut; it resets only the order id, leaving customerId and
     * tempCustomerId as they were.
     */
    internal fun initProperties() {
        orderId = null
    }

    /**
     * Returns the device id, or "0" when none is available.
     */
    private fun getDeviceIdOrZero(): String {
        // Reads deviceId, so it throws if called before injection; the callers run inside try
        // blocks.
        return deviceId ?: "0"
    }

    /**
     * Every lateinit field below is filled by DiComponent.inject in createDiComponent; handleError
     * checks isInitialized before touching the two it uses, because it can run before injection.
     */
    @Inject
    internal lateinit var deviceIdWrapper: DeviceIdProvider

    @Inject
    internal lateinit var coroutineContextProvider: DispatcherProvider

    @Inject
    internal lateinit var eventTracker: EventTracker

    @Inject
    internal lateinit var permissionsManager: PermissionChecker

    @Inject
    internal lateinit var payloadGenerator: PayloadFactory

    /**
     * The qualifier selects which DataRepository binding is injected; sendFingerprintPayload sends
     * fingerprint batches through it.
     */
    @Named("garsatia fingerprint request")
    @Inject
    internal lateinit var fingerprintRequest: DataRepository

    @Inject
    internal lateinit var fingerprintGenerator: FingerprintGenerator

    @Inject
    internal lateinit var randomNumbersGenerator: RandomBytesGenerator

    // == Rate Limiting ===========================================
    @Inject
    internal lateinit var rateLimit: ActionRegistry

    /**
     * Holds the process-wide state shared by every caller: the singleton, its success flag, and
     * the scope and mutex used to build it.
     */
    @Suppress("UNUSED")
    companion object {

        /**
         * Set to true only as the last step of a successful initialise and reset by cleanup;
         * createInstance reports failure while it is false.
         */
        internal var initialised = false

        /**
         * Volatile because getSharedInstance reads it without taking the mutex or the companion
         * monitor.
         */
        @Volatile
        internal var sharedInstance: GarsatiaSDK? = null

        /**
         * The SupervisorJob keeps one failed creation from cancelling later ones; cleanup does not
         * cancel this scope.
         */
        private val sharedScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        /**
         * Serialises the body of every createInstance call, so at most one instance is built even
         * when several calls overlap.
         */
        internal val sharedMutex = SharedStateMutex()

        internal val TAG = GarsatiaSDK::class.java.canonicalName ?: "GarsatiaSDK"

        /**
         * Provides a single public entrypoint for creating the SDK.
         */
        @JvmOverloads
        @Synchronized
        fun createInstance(
            application: Application,
            apiKey: String,
            appVersion: String? = null,
            myDeviceId: String? = null,
            enableSharableDeviceId: Boolean? = false,
            deviceIdSharingTimeout: Long? = 0,
            callback: GarsatiaCallback<GarsatiaSDK>
        ) {
            // The call returns at once; the callback is invoked later on an IO thread. Once an
            // instance exists, the arguments of later calls are ignored.
            sharedScope.launch {
                try {
                    sharedMutex.withLock {
                        // initialise catches its own exceptions, so the new instance is stored
                        // whether or not it succeeded, and the check below reports the outcome.
                        val result = sharedInstance ?: run {
                            val initialisedSharedInstance = GarsatiaSDK(
                                application = application,
                                apiKey = apiKey
                            )

                            initialisedSharedInstance.initialise(
                                application = application,
                                appVersion = appVersion,
                                myDeviceId = myDeviceId,
                                enableSharableDeviceId = enableSharableDeviceId,
                                deviceIdSharingTimeout = deviceIdSharingTimeout
                            )
                            sharedInstance = initialisedSharedInstance
                            initialisedSharedInstance
                        }

                        // A stored instance is reused without running initialise again, so after a
                        // failed first attempt every later call fails here until cleanup resets
                        // both fields.
                        require(initialised) { "The SDK was not initialized successfully" }

                        // success runs while the mutex is held, so a following createInstance
                        // waits until this callback returns.
                        callback.success(result)
                    }
                } catch (ex: Exception) {
                    // ensureActive rethrows if this coroutine was cancelled, but only after the
                    // failure callback has already run.
                    callback.failure(GarsatiaError(message = ex.message))
                    ensureActive()
                }
            }
        }

        @JvmOverloads
        fun getSharedInstance(callback: GarsatiaCallback<GarsatiaSDK>? = null): GarsatiaSDK? {
            sharedInstance?.let { instance ->
                callback?.success(instance)
                return instance
            }

            callback?.failure(GarsatiaError("Instance not first created using application"))
            return null
        }

        @JvmStatic
        @JvmOverloads
        fun cleanup(callback: GarsatiaCallback<String>? = null): Unit? {

            fun invokeCallback() =
                callback?.success("The Garsatia SDK resources were cleaned successfully")

            // Checked before taking the monitor so that a missing instance fails fast; the result
            // is whatever the callback returns, or null without a callback.
            if (sharedInstance == null) {
                return callback?.failure(GarsatiaError("Instance was not first created using Application application"))
            }

            // Locks the companion monitor, the same one @Synchronized takes for createInstance,
            // although that method's real work runs later under the mutex.
            return synchronized(this@Companion) {
                sharedInstance?.let { self ->
                    self.application = null
                    self.diComponent = null
                    try {
                        // A failure to cancel is only logged, so cleanup always goes on to clear
                        // the shared state and report success.
                        self.coroutineScope?.cancel()
                    } catch (ex: Exception) {
                        AppLogger.info(
                            tag = TAG,
                            message = "Error cancelling scope"
                        )
                    }
                    self.coroutineScope = null
                }
                sharedInstance = null
                initialised = false
                invokeCallback()
            }
        }
    }

    /**
     * Kept only to hold the injection graph for the instance's lifetime; cleanup clears it.
     */
    private var diComponent: DiComponent? = null

    /**
     * Null until initialise creates it and again after cleanup; every launch goes through ?. so
     * work is skipped and a null Job is returned in those states.
     */
    private var coroutineScope: CoroutineScope? = null

    private fun createDiComponent(application: Application): DiComponent {
        // inject fills the lateinit fields, which is why this must be the first real step of
        // initialise.
        return DiComponent.create(
            application = application,
            apiKey = apiKey
        ).apply { inject(this@GarsatiaSDK) }
    }

    /**
     * Steps run in a fixed order: injection, scope, app version, emitter registration, identifier
     * collection, device id preparation, then background fetch, session id and sharing. Any
     * exception stops the sequence before initialised is set.
     */
    private suspend fun initialise(
        application: Application,
        appVersion: String?,
        myDeviceId: String?,
        enableSharableDeviceId: Boolean?,
        deviceIdSharingTimeout: Long?
    ) {
        try {
            // Debug logging stays off
            AppLogger.enableDebugLogging(false)

            diComponent = createDiComponent(application)

            // Uses an injected dispatcher, so it can only run after createDiComponent.
            coroutineScope = CoroutineScope(SupervisorJob() + coroutineContextProvider.getDispatcher())

            setAppVersion(appVersion ?: "")

            // Registers the fingerprint emitter before any call to trackFingerprint can look it
            // up.
            addActionEmitters()

            // The identifiers are collected once and the same list is passed to preparation, fetch
            // and sharing.
            val components = deviceIdWrapper.collectIdentifiers(application, enableSharableDeviceId)

            // Awaited, since it is a suspend call, so preparation finishes before the fetch is
            // launched.
            initialiseDeviceIdFacade(
                application = application,
                components = components,
                myDeviceId = myDeviceId,
                enableSharableDeviceId = enableSharableDeviceId,
                deviceIdSharingTimeout = deviceIdSharingTimeout
            )

            // Launched and not awaited, so the fetched id may not be saved yet when initialise
            // returns.
            launchDeviceIdFetch(
                application = application,
                components = components,
                myDeviceId = myDeviceId,
                enableSharableDeviceId = enableSharableDeviceId,
                deviceIdSharingTimeout = deviceIdSharingTimeout
            )

            // A fresh signature is never blank, so setSessionId keeps it unless it is blank or
            // "0".
            setSessionId(payloadGenerator.buildSignature())

            // The app version given by the caller, possibly null, is passed on as appId.
            launchDeviceSharing(
                context = application,
                appId = appVersion,
                enableSharableDeviceId = enableSharableDeviceId,
                identifiers = components
            )

            initialised = true
        } catch (ex: Exception) {
            AppLogger.debug(TAG, "***Debug error in GarsatiaSDK initialise " + ex.message)
            // No callback is passed; the error only produces a report, and createInstance's check
            // then fails the caller.
            handleError(GarsatiaError(ex.message), InitErrorMetadata.create(), null)
        }
    }

    private suspend fun initialiseDeviceIdFacade(
        application: Application,
        components: List<IdComponent>,
        myDeviceId: String?,
        enableSharableDeviceId: Boolean?,
        deviceIdSharingTimeout: Long?
    ) {
        // Passes the generator and permission checker, which exist only after injection, into the
        // provider.
        deviceIdWrapper.prepareDeviceId(
            application,
            randomNumbersGenerator,
            permissionsManager,
            components,
            myDeviceId,
            enableSharableDeviceId,
            deviceIdSharingTimeout
        )
    }

    private fun launchDeviceIdFetch(
        application: Application,
        components: List<IdComponent>?,
        myDeviceId: String?,
        enableSharableDeviceId: Boolean?,
        deviceIdSharingTimeout: Long?
    ): Job? {
        return coroutineScope?.launch {
            try {
                // == Persist the fetched device id =================================
                val fromDevice = deviceIdWrapper.fetchDeviceId(
                    application,
                    myDeviceId,
                    components ?: emptyList(),
                    enableSharableDeviceId,
                    deviceIdSharingTimeout
                )
                AppLogger.debug(TAG, "***Debug unblocking path fromDevice = $fromDevice")
                // A null result saves nothing and keeps whatever id was stored before.
                fromDevice?.let { DeviceId.save(it) }
            } catch (ex: Exception) {
                // A cancellation is rethrown; any other failure of the fetch is swallowed without
                // a report.
                ensureActive()
            }
        }
    }

    private fun launchDeviceSharing(
        context: Context,
        appId: String?,
        enableSharableDeviceId: Boolean?,
        identifiers: List<IdComponent>
    ): Job? {
        return coroutineScope?.launch {
            try {
                AppLogger.debug(TAG, "***Debug starting to send sharing packages to the server")
                // Sharing failures arrive through this callback and are reported with device id
                // metadata, with no user callback to fail.
                deviceIdWrapper.shareDeviceId(
                    context,
                    identifiers,
                    enableSharableDeviceId,
                    appId,
                    object : GarsatiaFailureCallback {
                        override fun failure(error: GarsatiaError) =
                            handleError(error, DeviceIdErrorMetadata.create(), null)
                    }
                )
            } catch (ex: Exception) {
                ensureActive()
            }
        }
    }

    /**
     * Each fixed-name tracker sends event type "track" with an insertion-ordered property map, in
     * which a null value stays as a null entry.
     */
    @JvmOverloads
    fun trackViewContent(pageTitle: String, contentType: String? = null, callback: GarsatiaRequestCallback? = null) {
        launchTrackEvent(
            eventType = "track",
            eventName = "VIEW_CONTENT",
            eventProperties = linkedMapOf(
                "contentType" to contentType
            ),
            pageTitle = pageTitle,
            callback = callback
        )
    }

    /**
     * quantity defaults to 0, so an omitted quantity is sent as 0 rather than null.
     */
    @JvmOverloads
    fun trackAddToCart(
        pageTitle: String,
        itemName: String? = null,
        quantity: Int? = 0,
        callback: GarsatiaRequestCallback? = null
    ) {
        launchTrackEvent(
            eventType = "track",
            eventName = "ADD_TO_CART",
            eventProperties = linkedMapOf(
                "itemName" to itemName,
                "quantity" to quantity
            ),
            pageTitle = pageTitle,
            callback = callback
        )
    }

    @JvmOverloads
    fun trackRemoveFromCart(
        pageTitle: String,
        itemName: String? = null,
        quantity: Int? = 0,
        callback: GarsatiaRequestCallback? = null
    ) {
        launchTrackEvent(
            eventType = "track",
            eventName = "REMOVE_FROM_CART",
            eventProperties = linkedMapOf(
                "itemName" to itemName,
                "quantity" to quantity
            ),
            pageTitle = pageTitle,
            callback = callback
        )
    }

    @JvmOverloads
    fun trackSelectOption(
        pageTitle: String,
        option: String? = null,
        optionValue: String? = null,
        callback: GarsatiaRequestCallback? = null
    ) {
        launchTrackEvent(
            eventType = "track",
            eventName = "SELECT_OPTION",
            eventProperties = linkedMapOf(
                "option" to option,
                "optionValue" to optionValue
            ),
            pageTitle = pageTitle,
            callback = callback
        )
    }

    @JvmOverloads
    fun trackSearch(pageTitle: String, searchValue: String? = null, callback: GarsatiaRequestCallback? = null) {
        launchTrackEvent(
            eventType = "track",
            eventName = "SEARCH",
            eventProperties = linkedMapOf(
                "searchValue" to searchValue
            ),
            pageTitle = pageTitle,
            callback = callback
        )
    }

    @JvmOverloads
    fun trackAddToWishlist(pageTitle: String, itemName: String? = null, callback: GarsatiaRequestCallback? = null) {
        launchTrackEvent(
            eventType = "track",
            eventName = "ADD_TO_WISHLIST",
            eventProperties = linkedMapOf(
                "itemName" to itemName,
            ),
            pageTitle = pageTitle,
            callback = callback
        )
    }

    @JvmOverloads
    fun trackRemoveFromWishlist(pageTitle: String, itemName: String? = null, callback: GarsatiaRequestCallback? = null) {
        launchTrackEvent(
            eventType = "track",
            eventName = "REMOVE_FROM_WISHLIST",
            eventProperties = linkedMapOf(
                "itemName" to itemName,
            ),
            pageTitle = pageTitle,
            callback = callback
        )
    }

    @JvmOverloads
    fun trackLogIn(customerId: String?, pageTitle: String? = null, payload: LinkedHashMap<String, Any>? = null, callback: GarsatiaRequestCallback? = null) {
        // Set before the launch; since the payload is built inside the coroutine, it reads the
        // customerId field as normalised here.
        this.customerId = customerId
        launchTrackEvent(
            eventType = "track",
            eventName = "LOGIN",
            eventProperties = payload,
            pageTitle = pageTitle,
            callback = callback
        )
    }

    @JvmOverloads
    fun trackLogOut(pageTitle: String? = null, payload: LinkedHashMap<String, Any>? = null, callback: GarsatiaRequestCallback? = null) {
        // initProperties runs only when track returns without throwing, so a failed logout keeps
        // the order id.
        launchTrackEvent(
            eventType = "track",
            eventName = "LOGOUT",
            eventProperties = payload,
            pageTitle = pageTitle,
            onSuccess = this::initProperties,
            callback = callback
        )
    }

    @JvmOverloads
    fun trackPage(pageTitle: String, payload: LinkedHashMap<String, Any>? = null, callback: GarsatiaRequestCallback? = null) {
        launchTrackEvent(
            eventType = "track",
            eventName = "PAGE_LOADED",
            eventProperties = payload,
            pageTitle = pageTitle,
            callback = callback
        )
    }

    @JvmOverloads
    fun trackEvent(
        eventType: String,
        pageTitle: String? = null,
        payload: LinkedHashMap<String, Any>? = null,
        callback: GarsatiaRequestCallback? = null
    ) {
        // The caller's eventType argument becomes the event name, while the sent event type is
        // always "track".
        launchTrackEvent(
            eventType = "track",
            eventName = eventType,
            eventProperties = payload,
            pageTitle = pageTitle,
            callback = callback
        )
    }

    @JvmOverloads
    fun trackPaste(pageTitle: String? = null, value: String, callback: GarsatiaRequestCallback? = null) {
        // Created once so that every failure branch below reports with paste metadata.
        val pasteAction = PasteErrorMetadata.create()
        try {
            // Runs on the calling thread, unlike the other trackers, because it reads the
            // clipboard directly.
            val clipboard = application?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?

            val mimeType = clipboard?.primaryClipDescription?.getMimeType(0)
            // Only the first MIME type of the clip is checked; a missing clipboard gives null,
            // which is not in the list and so takes the error path.
            if (mimeType !in listOf(ClipDescription.MIMETYPE_TEXT_PLAIN, ClipDescription.MIMETYPE_TEXT_HTML)) {
                handleError(GarsatiaError(application?.getString(R.string.track_paste_clip_data_null)), pasteAction, callback)
                return
            }

            val clip: ClipData = clipboard?.primaryClip ?: run {
                handleError(GarsatiaError(application?.getString(R.string.track_paste_clip_data_null)), pasteAction, callback)
                return
            }

            val item: ClipData.Item = clip.getItemAt(0) ?: run {
                handleError(GarsatiaError(application?.getString(R.string.track_paste_item_null)), pasteAction, callback)
                return
            }

            val text: CharSequence = item.text ?: run {
                handleError(GarsatiaError(application?.getString(R.string.track_paste_pasted_text_null)), pasteAction, callback)
                return
            }

            // The event is sent only on an exact match; for example, a clipboard holding "abc "
            // does not match "abc".
            if (text.toString() == value) {
                // Uses event type "paste", and the value is passed through
                // TextEncoder.toPayloadMap rather than sent as raw text.
                launchTrackEvent(
                    eventType = "paste",
                    eventName = "PASTE",
                    eventProperties = TextEncoder.toPayloadMap(value),
                    pageTitle = pageTitle,
                    callback = callback
                )
            } else {
                handleError(
                    GarsatiaError(application?.getString(R.string.track_paste_negative)),
                    pasteAction,
                    callback
                )
            }
        } catch (ex: Exception) {
            handleError(GarsatiaError(ex.message), pasteAction, callback)
        }
    }

    @JvmOverloads
    fun trackLanguageChange(pageTitle: String, language: String?, callback: GarsatiaRequestCallback? = null): Unit? {
        // Accepts "en" or "en-GB"; rejects "eng", "en_GB" and null, in which case no event is sent
        // and the callback is not called.
        val isValidLanguage = language?.matches(Regex("^[a-zA-Z]{2}(-[a-zA-Z]{2})?$")) ?: false
        if (isValidLanguage) {
            launchTrackEvent(
                eventType = "track",
                eventName = "LANGUAGE_CHANGED",
                eventProperties = linkedMapOf(
                    "language" to language
                ),
                pageTitle = pageTitle,
                callback = callback
            )
            // Unit means only that the event was handed to launchTrackEvent, even if the scope is
            // null and nothing runs.
            return Unit
        }
        return null
    }

    @JvmOverloads
    fun trackCurrencyChange(pageTitle: String, currency: String?, callback: GarsatiaRequestCallback? = null): Unit? {
        // Accepts three letters in either case, such as "USD" or "usd"; "US" or "US1" yield null
        // with no callback.
        val isValidCurrencyCode = currency?.matches(Regex("^[a-zA-Z]{3}$")) ?: false
        if (isValidCurrencyCode) {
            launchTrackEvent(
                eventType = "track",
                eventName = "CURRENCY_CHANGED",
                eventProperties = linkedMapOf(
                    "currency" to currency
                ),
                pageTitle = pageTitle,
                callback = callback
            )
            return Unit
        }
        return null
    }

    /**
     * Hands a fingerprint request to the rate limited fingerprint emitter.
     */
    @JvmOverloads
    fun trackFingerprint(callback: GarsatiaRequestCallback? = null) {
        // If no emitter is registered under this name, the ?. skips the emit and the callback is
        // never called.
        coroutineScope?.launch {
            try {
                rateLimit.getEmitter("fingerprint emitter")?.emit(ActionRegistry.Action.Trigger(callback))
            } catch (ex: Exception) {
                ensureActive()
                // Cancellation is rethrown first, so a cancelled scope reports nothing.
                handleError(GarsatiaError(ex.message), DeviceIdErrorMetadata.create(), callback)
            }
        }
    }

    private fun launchTrackEvent(
        eventType: String,
        eventName: String,
        eventProperties:
        LinkedHashMap<String, out Any?>?,
        pageTitle: String?,
        onSuccess: (() -> Unit)? = null,
        callback: GarsatiaRequestCallback?
    ): Job? {
        // The payload is built inside the coroutine, so customerId, orderId and the device id are
        // read when it runs, not when the method is called.
        return coroutineScope?.launch {
            try {
                eventTracker.track(
                    events = buildEvents(
                        eventType = eventType,
                        eventName = eventName,
                        eventProperties = eventProperties,
                        pageTitle = pageTitle
                    ),
                    callback = callback
                )
                onSuccess?.invoke()
            } catch (ex: Exception) {
                ensureActive()
                // Every tracking failure is reported with fingerprint metadata, whatever event was
                // being sent.
                handleError(GarsatiaError(ex.message), FingerprintErrorMetadata.create(), callback)
            }
        }
    }

    /**
     * Builds a batch holding a single payload for the given event.
     */
    private fun buildEvents(
        eventType: String,
        eventName: String,
        eventProperties:
        LinkedHashMap<String, out Any?>?,
        pageTitle: String?
    ): Events {
        // Captured before the payload is built, so the timestamp marks when building began.
        val createdAt = Date()
        // Client-side payload errors are reported without the caller's callback; that callback
        // sees only failures that reach the catch in launchTrackEvent.
        val payload = payloadGenerator.createPayload(
            libVersion = "6.1.0-ravelinandroid",
            appVersion = appVersion,
            deviceId = getDeviceIdOrZero(),
            customerId = customerId,
            tempCustomerId = tempCustomerId,
            onClientSideException = object : GarsatiaFailureCallback {
                override fun failure(error: GarsatiaError) =
                    handleError(error, PayloadErrorMetadata.create(), callback = null)
            }
        )

        payload.setEventType(eventType)

        payload.addEventData(
            EventData(
                name = eventName,
                properties = eventProperties
            )
        )

        // orderId is already normalised by its setter, so an unset order id is passed here as
        // null.
        payload.setOrderId(orderId)

        // The payload's own id fills the sessionId field, while the SDK's sessionId goes into
        // signature.
        payload.addEventMeta(
            EventMeta(
                platform = "android",
                sessionId = payload.getPayloadId(),
                signature = sessionId,
                pageTitle = pageTitle,
                timestampCreated = createdAt.time
            )
        )

        // Each batch wraps exactly one payload.
        return Events(arrayOf(payload))
    }

    /**
     * Generates a fingerprint and returns it via a callback
     */
    private suspend fun fetchFingerprint(callback: GarsatiaCallback<Fingerprint>?) {
        try {
            // A thrown exception is turned into a failure callback, so callers get exactly one of
            // success or failure.
            val fingerprint = fingerprintGenerator.generateFingerprint()
            callback?.success(fingerprint)
        } catch (ex: Exception) {
            callback?.failure(GarsatiaError(ex.message))
        }
    }

    /**
     * Attempts to collect a fingerprint and transmit the results to the server
     */
    private suspend fun sendFingerprintPayload(callback: GarsatiaRequestCallback?) {
        try {
            // Payload errors here go to the caller's callback, unlike those in buildEvents.
            val payload = payloadGenerator.createPayload(
                libVersion = "6.1.0-ravelinandroid",
                appVersion = appVersion,
                deviceId = getDeviceIdOrZero(),
                customerId = customerId,
                tempCustomerId = tempCustomerId,
                onClientSideException = object : GarsatiaFailureCallback {

                    override fun failure(error: GarsatiaError) =
                        handleError(error, PayloadErrorMetadata.create(), callback)
                }
            )

            fetchFingerprint(
                object : GarsatiaCallback<Fingerprint> {
                    override fun success(result: Fingerprint) {
                        payload.setFingerprint(result)
                        // Sending starts from the success callback, so nothing is sent when
                        // fingerprint generation fails.
                        fingerprintRequest.send(Events(arrayOf(payload)), callback)
                    }

                    override fun failure(error: GarsatiaError) {
                        handleError(error, DeviceIdErrorMetadata.create(), callback)
                    }
                }
            )
        } catch (ex: Exception) {
            handleError(GarsatiaError(ex.message), DeviceIdErrorMetadata.create(), callback)
        }
    }

    private fun addActionEmitters() {
        // The local suspend function lets register take a function reference, whose name string
        // must match the one trackFingerprint looks up.
        suspend fun trackFingerprintAction(callback: GarsatiaRequestCallback?) = sendFingerprintPayload(callback)

        rateLimit.register("fingerprint emitter", ::trackFingerprintAction)
    }

    private fun handleError(
        error: GarsatiaError,
        metadata: ErrorMetadata,
        callback: GarsatiaRequestCallback?
    ) {
        // With no application, which is the case after cleanup, no report is built and only the
        // callback below runs.
        application?.let {
            // The device id is persisted before the error report is built, once injection has
            // given the SDK its device id provider.
            if (this::deviceIdWrapper.isInitialized) deviceIdWrapper.persistDeviceId(it.applicationContext)

            // eventType carries the current time in milliseconds, and sessionId is sent empty.
            val report = MobileError(
                eventType = System.currentTimeMillis(),
                sessionId = "",
                name = "mobile-report",
                exceptionMessage = error.message,
                error = metadata
            )

            if (this::eventTracker.isInitialized) {
                eventTracker.trackError(report)
            }
        }

        // Runs whether or not a report was sent, so the caller learns of the failure even after
        // cleanup.
        callback?.failure(error)
    }
}
