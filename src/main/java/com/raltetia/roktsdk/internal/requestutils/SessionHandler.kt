package com.raltetia.roktsdk.internal.requestutils

import com.raltetia.roktsdk.internal.util.Logger
import com.raltetia.roktsdk.internal.widget.FrameworkRepository

/**
 * The session the server gave with the last experience; events and diagnostics are sent in it.
 */
class SessionHandler(
    private val frameworkRepository: FrameworkRepository,
    private val logger: Logger,
) {
    var sessionId: String?
        get() = frameworkRepository.sessionId
        set(value) {
            // Only a change is logged. The value itself lives in FrameworkRepository, which other
            // code also sets directly.
            if (value != frameworkRepository.sessionId) logger.log(TAG, "Session $value")
            frameworkRepository.sessionId = value
        }

    private companion object {
        const val TAG = "SESSION"
    }
}
