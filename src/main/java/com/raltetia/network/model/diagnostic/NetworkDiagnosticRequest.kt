package com.raltetia.network.model.diagnostic

import kotlinx.serialization.Serializable

/**
 * Diagnostic request.
 *
 * @property code Error code identifying the diagnostic category.
 * @property stackTrace Stack trace for the error.
 * @property severity Severity level for the diagnostic.
 * @property additionalInformation Additional key–value context to attach.
 */
@Serializable
data class NetworkDiagnosticRequest(
    val code: String,
    val stackTrace: String,
    val severity: NetworkSeverity,
    val additionalInformation: Map<String, String> = emptyMap(),
)
