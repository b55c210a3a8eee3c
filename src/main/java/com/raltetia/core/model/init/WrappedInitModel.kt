/*
 * Either the parsed init response or the error the request failed with.
 */
package com.raltetia.core.model.init

/**
 * Result of an init request.
 */
sealed class WrappedInitModel {
    data class Success(val initResponse: InitResponseModel) : WrappedInitModel()

    data class Failure(val error: Throwable) : WrappedInitModel()

    /**
     * Runs block only for Success and returns this, so calls can chain.
     */
    inline fun onSuccess(block: (InitResponseModel) -> Unit): WrappedInitModel {
        if (this is Success) block(initResponse)
        return this
    }
}
