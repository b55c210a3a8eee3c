package com.garsatia.core.callback

/**
 * Receives the outcome of a request to the server: success once the server accepted it, failure
 * otherwise.
 */
interface GarsatiaRequestCallback : GarsatiaFailureCallback {
    /**
     * The body is empty, so implementers need only override failure.
     */
    fun success() {}
}
