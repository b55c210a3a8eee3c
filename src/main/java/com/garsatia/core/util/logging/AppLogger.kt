package com.garsatia.core.util.logging

import android.util.Log

/**
 * The SDK's log: info always, debug only once enabled.
 */
object AppLogger {
    /**
     * Volatile so enabling on one thread affects logging on others.
     */
    @Volatile
    private var debugEnabled = false

    fun enableDebugLogging(enabled: Boolean) {
        debugEnabled = enabled
    }

    fun debug(tag: String, message: String) {
        if (debugEnabled) Log.d(tag, message)
    }

    fun info(tag: String, message: String) {
        Log.i(tag, message)
    }
}
