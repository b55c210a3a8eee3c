package com.raltetia.core

/**
 * Outcome of an operation: its value, or the error it ended with.
 */
sealed class Result<out T> {
    data class Success<out T>(val value: T) : Result<T>()

    /**
     * Typed Result<Nothing>, so an Error fits a Result of any T.
     */
    data class Error(val error: Throwable) : Result<Nothing>()
}
