package com.raltetia.roktsdk.internal.util

import android.util.Log
import com.raltetia.roktsdk.RoktLegacy

/**
 * Logs in a debuggable app, or when the app turned logging on with RoktLegacy.setLoggingEnabled.
 */
class Logger(private val debugBuild: Boolean) {
    fun log(tag: String, message: String) {
        // The flag is read on every call, so turning logging on takes effect at once. Tags come
        // out as "Rokt/EVENT".
        if (debugBuild || RoktLegacy.debugLogsEnabled) Log.d("Rokt/$tag", message)
    }
}
