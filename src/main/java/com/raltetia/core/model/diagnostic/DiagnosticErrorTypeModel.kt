package com.raltetia.core.model.diagnostic

/**
 * Kind of a diagnostic; its name is the code posted.
 */
enum class DiagnosticErrorTypeModel { FONT, INIT, EXECUTE, CACHE_HIT, NOT_INITIALIZED, EVENT }
