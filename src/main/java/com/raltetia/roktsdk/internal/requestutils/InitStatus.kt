package com.raltetia.roktsdk.internal.requestutils

import kotlinx.coroutines.Deferred

/**
 * The running or finished init: executes wait for it and go on only when it succeeded.
 */
class InitStatus {
    @Volatile
    var init: Deferred<Boolean>? = null

    /**
     * With no init started this is false; otherwise it suspends until the init finishes.
     */
    suspend fun isInitialized(): Boolean = init?.await() == true
}
