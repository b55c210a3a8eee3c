package com.raltetia.roktsdk.internal.requestutils

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * Where the SDK's work runs: requests on io, callbacks and views on main.
 */
interface SchedulerProvider {
    val main: CoroutineDispatcher
    val io: CoroutineDispatcher
}

class AndroidSchedulerProvider : SchedulerProvider {
    /**
     * Dispatchers.Main needs Android's main looper. Other implementations of the interface can
     * supply other dispatchers.
     */
    override val main: CoroutineDispatcher get() = Dispatchers.Main
    override val io: CoroutineDispatcher get() = Dispatchers.IO
}
