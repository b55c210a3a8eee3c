/*
 * Logs each fault, then forwards it to RoktDiagnosticRepository. It adds the current session id
 * from SessionHandler and the partner's package name as metadata. Severity is ERROR unless the
 * caller gives one; the widget view model passes WARNING or INFO.
 */
package com.raltetia.roktsdk.internal.requestutils

import com.raltetia.core.model.diagnostic.DiagnosticErrorTypeModel
import com.raltetia.core.model.diagnostic.SeverityModel
import com.raltetia.data.api.RoktDiagnosticRepository
import com.raltetia.roktsdk.internal.di.singleton.RoktAppConfig
import com.raltetia.roktsdk.internal.util.Logger

/**
 * Sends the legacy SDK's faults to the diagnostics endpoint, in the current session.
 */
class DiagnosticsRequestHandler(
    private val appConfig: RoktAppConfig,
    private val logger: Logger,
    private val sessionHandler: SessionHandler,
    private val diagnosticRepository: RoktDiagnosticRepository,
    private val baseUrl: String,
) {
    /**
     * Suspends until the repository call returns, so callers on a UI path launch it in a scope.
     */
    suspend fun postDiagnostics(type: DiagnosticErrorTypeModel, message: String, severity: SeverityModel = SeverityModel.ERROR) {
        logger.log(TAG, "$type to $baseUrl: $message")
        // The session id is passed even when null, for example right after init clears it.
        // EventRequestHandler instead drops its event in that case.
        diagnosticRepository.postDiagnostics(
            type = type,
            message = message,
            severity = severity,
            sessionId = sessionHandler.sessionId,
            metaData = mapOf("packageName" to appConfig.clientPackageName),
        )
    }

    private companion object {
        const val TAG = "DIAGNOSTICS"
    }
}
