package com.garsatia.core.util.coroutines

import kotlin.coroutines.CoroutineContext

/**
 * The dispatcher the SDK's and the worker's scopes run on.
 */
interface CoroutineDispatchers2 {
    fun getDispatcher(): CoroutineContext
}
