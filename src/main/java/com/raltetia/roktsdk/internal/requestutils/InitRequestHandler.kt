/*
 * Starts a new init. It clears the session, then uses the init model the caller passed, or else
 * asks FrameworkRepository for one. On success the init response is kept on FrameworkRepository
 * and true is returned. On failure the error is logged, reported to diagnostics when it qualifies,
 * and false is returned. Events are dropped until a later execute sets a new session.
 */
package com.raltetia.roktsdk.internal.requestutils

import com.raltetia.core.model.diagnostic.DiagnosticErrorTypeModel
import com.raltetia.core.model.init.WrappedInitModel
import com.raltetia.core.utilities.Utils.shouldReportToDiagnostics
import com.raltetia.core.utilities.Utils.toDiagnosticsString
import com.raltetia.roktsdk.internal.di.singleton.RoktAppConfig
import com.raltetia.roktsdk.internal.util.Logger
import com.raltetia.roktsdk.internal.widget.FrameworkRepository

/**
 * Init of the legacy SDK: with the init model the caller already has, else one from the server.
 */
class InitRequestHandler(
    private val appConfig: RoktAppConfig,
    private val diagnosticsHandler: DiagnosticsRequestHandler,
    private val logger: Logger,
    private val baseUrl: String,
    private val sessionHandler: SessionHandler,
    private val frameworkRepository: FrameworkRepository,
) {
    suspend fun init(initModel: WrappedInitModel?): Boolean {
        logger.log(TAG, "Init of ${appConfig.roktTagId} at $baseUrl")
        // A new init starts a new session.
        sessionHandler.sessionId = null
        // The when has no else branch, so Success and Failure cover every WrappedInitModel it can
        // get.
        return when (val model = initModel ?: frameworkRepository.init()) {
            is WrappedInitModel.Success -> {
                // Kept on FrameworkRepository for the code that reads the init response later.
                frameworkRepository.initResponse = model.initResponse
                true
            }
            is WrappedInitModel.Failure -> {
                logger.log(TAG, "Init failed: ${model.error}")
                if (model.error.shouldReportToDiagnostics()) {
                    diagnosticsHandler.postDiagnostics(DiagnosticErrorTypeModel.INIT, model.error.toDiagnosticsString())
                }
                false
            }
        }
    }

    private companion object {
        const val TAG = "INIT"
    }
}
