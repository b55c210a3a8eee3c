package com.garsatia.core.callback

import com.garsatia.core.model.GarsatiaError

/**
 * Receives the result of an SDK call: its value, or the error that stopped it.
 */
interface GarsatiaCallback<T> {
    fun success(result: T)

    /**
     * Takes the same error type as GarsatiaFailureCallback, so one handler can serve both.
     */
    fun failure(error: GarsatiaError)
}
