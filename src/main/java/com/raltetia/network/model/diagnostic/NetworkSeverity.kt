package com.raltetia.network.model.diagnostic

import kotlinx.serialization.Serializable

/**
 * Severity of a diagnostic posted to v1/diagnostics, sent under the constant names.
 */
@Serializable
enum class NetworkSeverity { INFO, WARNING, ERROR }
