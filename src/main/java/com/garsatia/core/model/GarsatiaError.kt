package com.garsatia.core.model

/**
 * The error an SDK call hands to its callback.
 */
data class GarsatiaError(val message: String?)
