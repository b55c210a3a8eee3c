/*
 * Keeps the outcome of each successful execute and routes later notifications for it.
 * ApplicationStateRepositoryImpl stores the ExecuteState by execute id and registers the app's
 * callbacks with CallbackManager. notifyCallback and notifyEvent look those callbacks up and run
 * them on the main thread through DispatcherCallbackManager. postEvent stamps the event time at
 * the call and sends the event from the given executor through EventRequestHandler. Both maps are
 * concurrent, so calls may come from any thread.
 */
package com.raltetia.roktsdk.internal.widget

import android.os.Handler
import android.os.Looper
import com.raltetia.core.model.event.EventNameValueModel
import com.raltetia.core.model.event.EventTypeModel
import com.raltetia.core.utilities.TimeProvider
import com.raltetia.roktsdk.RoktLegacy
import com.raltetia.roktsdk.internal.api.responses.PlacementResponse
import com.raltetia.roktsdk.internal.requestutils.EventRequestHandler
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ScheduledExecutorService
import kotlinx.coroutines.runBlocking

/**
 * A successful execute: its placements, by execute id.
 */
class ExecuteState(
    val executeId: String,
    val viewName: String,
    val response: PlacementResponse,
)

/**
 * The app's callbacks of each execute.
 */
class CallbackManager {
    /**
     * Both callbacks of one execute are held as a pair under its id; either half may be null, and
     * nothing here removes an entry.
     */
    private val callbacks = ConcurrentHashMap<String, Pair<RoktLegacy.RoktLegacyCallback?, RoktLegacy.RoktLegacyEventCallback?>>()

    fun register(executeId: String, callback: RoktLegacy.RoktLegacyCallback?, eventCallback: RoktLegacy.RoktLegacyEventCallback?) {
        // Registering the same id again replaces both callbacks.
        callbacks[executeId] = callback to eventCallback
    }

    fun getCallback(executeId: String): RoktLegacy.RoktLegacyCallback? = callbacks[executeId]?.first

    fun getEventCallback(executeId: String): RoktLegacy.RoktLegacyEventCallback? = callbacks[executeId]?.second
}

/**
 * Calls the app back on its main thread.
 */
class DispatcherCallbackManager {
    private val handler = Handler(Looper.getMainLooper())

    fun dispatch(block: () -> Unit) {
        // On the main thread the block runs at once, before dispatch returns; from any other
        // thread it is posted and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) block() else handler.post(block)
    }
}

/**
 * The executes that succeeded, their callbacks and their events.
 */
interface ApplicationStateRepository {
    fun addExecute(
        state: ExecuteState,
        callback: RoktLegacy.RoktLegacyCallback?,
        eventCallback: RoktLegacy.RoktLegacyEventCallback?,
    )

    fun getExecute(executeId: String): ExecuteState?

    fun isExecuteSuccess(executeId: String): Boolean

    fun notifyCallback(executeId: String, call: RoktLegacy.RoktLegacyCallback.() -> Unit)

    fun notifyEvent(executeId: String, call: RoktLegacy.RoktLegacyEventCallback.() -> Unit)

    fun postEvent(
        eventType: EventTypeModel,
        parentGuid: String,
        token: String,
        pageInstanceGuid: String,
        attributes: List<EventNameValueModel>? = null,
    )
}

class ApplicationStateRepositoryImpl(
    private val timeProvider: TimeProvider,
    private val callbackManager: CallbackManager,
    private val eventRequestHandler: EventRequestHandler,
    private val scheduledExecutorService: ScheduledExecutorService,
    private val dispatcherCallbackManager: DispatcherCallbackManager,
) : ApplicationStateRepository {
    private val executes = ConcurrentHashMap<String, ExecuteState>()

    override fun addExecute(
        state: ExecuteState,
        callback: RoktLegacy.RoktLegacyCallback?,
        eventCallback: RoktLegacy.RoktLegacyEventCallback?,
    ) {
        // Callbacks go in before the state, so once isExecuteSuccess reports true, the callbacks
        // of that id can be found.
        callbackManager.register(state.executeId, callback, eventCallback)
        executes[state.executeId] = state
    }

    override fun getExecute(executeId: String): ExecuteState? = executes[executeId]

    override fun isExecuteSuccess(executeId: String): Boolean = executes.containsKey(executeId)

    override fun notifyCallback(executeId: String, call: RoktLegacy.RoktLegacyCallback.() -> Unit) {
        // An unknown id or a null callback makes this a no-op; otherwise call runs on the main
        // thread with the callback as receiver.
        callbackManager.getCallback(executeId)?.let { dispatcherCallbackManager.dispatch { it.call() } }
    }

    override fun notifyEvent(executeId: String, call: RoktLegacy.RoktLegacyEventCallback.() -> Unit) {
        callbackManager.getEventCallback(executeId)?.let { dispatcherCallbackManager.dispatch { it.call() } }
    }

    /**
     * Sent on the SDK's executor, stamped with the time of the event.
     */
    override fun postEvent(
        eventType: EventTypeModel,
        parentGuid: String,
        token: String,
        pageInstanceGuid: String,
        attributes: List<EventNameValueModel>?,
    ) {
        // The time is read on the caller's thread before queuing, so a wait on the executor
        // doesn't move the stamp.
        val timeStamp = timeProvider.currentTimeMillis
        scheduledExecutorService.execute {
            // runBlocking holds the executor thread until the suspending post returns.
            runBlocking { eventRequestHandler.postEvent(eventType, parentGuid, token, pageInstanceGuid, timeStamp, attributes) }
        }
    }
}
