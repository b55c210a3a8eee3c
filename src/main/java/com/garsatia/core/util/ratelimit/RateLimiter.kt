/*
 * Keeps one emitter per registered name, each with its own time of last run measured by
 * elapsedRealtime, which does not jump with wall-clock changes.
 */
package com.garsatia.core.util.ratelimit

import android.os.SystemClock
import com.garsatia.core.callback.GarsatiaRequestCallback
import com.garsatia.core.util.coroutines.CoroutineDispatchers
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.withContext

/**
 * Runs a registered action at most once per interval: a trigger that comes sooner after the last
 * one that ran is dropped.
 */
class RateLimiter(
    private val coroutineContextProvider: CoroutineDispatchers,
    private val intervalMillis: Long = 10_000L
) : ActionRegistry {
    private val emitters = ConcurrentHashMap<String, ActionRegistry.Emitter>()

    override fun register(name: String, action: suspend (GarsatiaRequestCallback?) -> Unit) {
        val registered = action
        // Registering a name again replaces its emitter and forgets its last run.
        emitters[name] = object : ActionRegistry.Emitter {
            private var lastRun: Long? = null

            override suspend fun emit(action: ActionRegistry.Action) {
                val trigger = action as ActionRegistry.Action.Trigger
                val now = SystemClock.elapsedRealtime()
                // The check and the update happen under the emitter's lock, so two concurrent
                // triggers cannot both pass. lastRun is set before the action runs, so a failed
                // run still blocks triggers for the interval. With 10,000 ms, after a run at 0 a
                // trigger at 9,999 is dropped and one at 10,000 runs.
                synchronized(this) {
                    lastRun?.let { if (now - it < intervalMillis) return }
                    lastRun = now
                }
                withContext(coroutineContextProvider.getCoroutineContext()) { registered(trigger.callback) }
            }
        }
    }

    override fun getEmitter(name: String): ActionRegistry.Emitter? = emitters[name]
}
