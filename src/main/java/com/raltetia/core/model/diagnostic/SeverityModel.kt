/*
 * Severity of a diagnostic; postDiagnostics uses ERROR unless given another.
 */
package com.raltetia.core.model.diagnostic

enum class SeverityModel { INFO, WARNING, ERROR }
