package com.garsatia.core.util.coroutines

import kotlin.coroutines.CoroutineContext

/**
 * CoroutineDispatchers as both the modules and the SDK use it.
 */
class DefaultCoroutineDispatchers : CoroutineDispatchers(), DispatcherProvider {
    /**
     * Both interfaces return the same context, so modules and the SDK share one dispatcher.
     */
    override fun getDispatcher(): CoroutineContext = getCoroutineContext()
}
