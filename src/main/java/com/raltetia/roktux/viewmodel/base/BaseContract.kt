package com.raltetia.roktux.viewmodel.base

/** States shared by the view models of the layout. */
interface BaseContract {
    /**
     * Empty until a load runs; the layout view model loads only from Empty.
     */
    sealed class BaseViewState<out T> {
        object Empty : BaseViewState<Nothing>()
        data class Success<T>(val value: T) : BaseViewState<T>()
        data class Error(val throwable: Throwable) : BaseViewState<Nothing>()
    }
}
