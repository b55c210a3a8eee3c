/*
 * Maps a diagnostic to a network request through the domain mapper and posts it through the
 * network data source. When the caller gives no session, the session store supplies one.
 */
package com.raltetia.data.impl.repository

import com.raltetia.core.model.diagnostic.DiagnosticErrorTypeModel
import com.raltetia.core.model.diagnostic.DiagnosticRequestModel
import com.raltetia.core.model.diagnostic.SeverityModel
import com.raltetia.data.api.DomainMapper
import com.raltetia.data.api.RoktDiagnosticRepository
import com.raltetia.network.RoktNetworkDataSource

/**
 * Posts a diagnostic under the given session, or the current one; a failed post is dropped.
 */
internal class RoktDiagnosticRepositoryImpl(
    private val datasource: RoktNetworkDataSource,
    private val domainMapper: DomainMapper,
    private val sessionStore: SessionStore,
) : RoktDiagnosticRepository {
    override suspend fun postDiagnostics(
        type: DiagnosticErrorTypeModel,
        message: String,
        severity: SeverityModel,
        sessionId: String?,
        metaData: Map<String, String>,
    ) {
        // runCatching discards any exception from mapping or posting, so the caller never sees a
        // failure from this method.
        runCatching {
            // The error type is sent under its enum name, and a null sessionId falls back to the
            // stored session.
            datasource.postDiagnostics(
                domainMapper.getNetworkDiagnosticRequest(DiagnosticRequestModel(type.name, message, severity, metaData)),
                sessionId ?: sessionStore.getSavedSession(),
            )
        }
    }
}
