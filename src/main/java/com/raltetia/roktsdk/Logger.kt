package com.raltetia.roktsdk

import android.util.Log
import com.raltetia.core.utilities.getTimeStampedViewName
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow

/** Debug logging, on while Rokt.setLoggingEnabled(true). */
internal object Logger {
    private const val TAG = "Rokt"
    var isDebugOn = false

    /**
     * The flag is checked on every call, so setLoggingEnabled takes effect at once.
     */
    fun d(message: String) {
        if (isDebugOn) Log.d(TAG, message)
    }

    fun e(message: String, throwable: Throwable) {
        if (isDebugOn) Log.e(TAG, message, throwable)
    }
}

internal val isDebugOn get() = Logger.isDebugOn

/** Collects the flow: onLoading first, then onResponse for each value. */
internal suspend fun <T> Flow<T>.call(onLoading: () -> Unit, onResponse: (T) -> Unit) {
    // This runs before collection starts, so it fires even if the flow never emits.
    onLoading()
    collect { onResponse(it) }
}

/**
 * Sends the events of a view (or the view-less ones, such as InitComplete, when global) into the
 * flow until it is closed.
 */
internal suspend fun ProducerScope<RoktEvent>.eventsProducer(viewName: String, isGlobal: Boolean) {
    // The same key is used to unregister in awaitClose.
    val key = (if (isGlobal) RoktInternalImplementation.DEFAULT_ROKT_INIT_EVENT else viewName).getTimeStampedViewName()
    // trySend does not suspend; if the channel cannot take the event, it is not delivered.
    Rokt.roktImplementation.registerRoktEventListener({ trySend(it) }, key)
    // This suspends until the channel closes or the collector cancels, then removes the listener
    // so it does not outlive the flow.
    awaitClose { Rokt.roktImplementation.unregisterRoktEventListener(key) }
}
