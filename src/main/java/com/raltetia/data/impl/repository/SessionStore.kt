package com.raltetia.data.impl.repository

/**
 * The session of the last experience; layout requests continue it.
 */
internal class SessionStore {
    /**
     * Volatile, so a session set on one thread is seen by the next read on another thread.
     */
    @Volatile
    private var sessionId: String = ""

    fun getSavedSession(): String = sessionId

    fun updateSession(sessionId: String) {
        this.sessionId = sessionId
    }

    fun getCurrentSessionIdForLayoutRequest(): String = sessionId
}
