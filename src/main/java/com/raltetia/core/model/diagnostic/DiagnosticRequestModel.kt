/*
 * A diagnostic to post: code, stack trace, severity and extra details.
 */
package com.raltetia.core.model.diagnostic

data class DiagnosticRequestModel(
    val code: String,
    val stackTrace: String,
    val severity: SeverityModel,
    val additionalInformation: Map<String, String> = emptyMap(),
)
