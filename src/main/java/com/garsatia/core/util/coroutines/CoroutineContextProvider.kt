package com.garsatia.core.util.coroutines

import kotlin.coroutines.CoroutineContext

/**
 * Supplies the context the SDK's work runs in.
 */
interface CoroutineContextProvider {
    /**
     * SDK work is switched into whatever context this returns.
     */
    fun getCoroutineContext(): CoroutineContext
}
