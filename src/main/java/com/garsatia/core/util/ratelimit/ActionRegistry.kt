package com.garsatia.core.util.ratelimit

import com.garsatia.core.callback.GarsatiaRequestCallback

/**
 * Named actions that callers reach through an emitter, which decides whether an emitted action
 * runs.
 */
interface ActionRegistry {
    /**
     * Names are keys, and RateLimiter replaces an earlier action with the same name.
     */
    fun register(name: String, action: suspend (GarsatiaRequestCallback?) -> Unit)

    /**
     * Null for a name never registered.
     */
    fun getEmitter(name: String): Emitter?

    interface Emitter {
        suspend fun emit(action: Action)
    }

    sealed class Action {
        class Trigger(val callback: GarsatiaRequestCallback?) : Action()
    }
}
