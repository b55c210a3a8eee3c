/*
 * Posts diagnostics of a given type and message to the server.
 */
package com.raltetia.data.api

import com.raltetia.core.model.diagnostic.DiagnosticErrorTypeModel
import com.raltetia.core.model.diagnostic.SeverityModel

/**
 * Diagnostics to the server.
 */
interface RoktDiagnosticRepository {
    /**
     * The defaults post an ERROR with no session and no metadata.
     */
    suspend fun postDiagnostics(
        type: DiagnosticErrorTypeModel,
        message: String,
        severity: SeverityModel = SeverityModel.ERROR,
        sessionId: String? = null,
        metaData: Map<String, String> = emptyMap(),
    )
}
