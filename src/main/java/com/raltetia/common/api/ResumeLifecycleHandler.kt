package com.raltetia.common.api

/**
 * Called once when the app comes back to the foreground.
 */
fun interface ResumeLifecycleHandler {
    /**
     * Called from the process lifecycle's ON_RESUME, which runs on the main thread.
     */
    fun resume()
}
