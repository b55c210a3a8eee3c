package com.garsatia.core.callback

import com.garsatia.core.model.GarsatiaError

/**
 * Receives the error of a call that reports only failures.
 */
interface GarsatiaFailureCallback {
    /**
     * GarsatiaRequestCallback extends this and adds a default success.
     */
    fun failure(error: GarsatiaError)
}
