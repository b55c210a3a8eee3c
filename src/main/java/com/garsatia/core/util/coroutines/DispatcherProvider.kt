package com.garsatia.core.util.coroutines

import kotlin.coroutines.CoroutineContext

/**
 * The dispatcher the SDK's and the worker's scopes run on.
 */
interface DispatcherProvider {
    /**
     * Returns a CoroutineContext, so it may carry more than a dispatcher.
     */
    fun getDispatcher(): CoroutineContext
}
