package com.raltetia.network

import okhttp3.Interceptor

/**
 * Interceptors added last to the SDK's HTTP client, for debugging.
 */
interface DebugUtils {
    fun getNetworkInterceptors(): List<Interceptor>
}

/**
 * Release form: adds none.
 */
class DebugUtilsImpl : DebugUtils {
    /**
     * The list is empty, so nothing is added to the client's interceptors.
     */
    override fun getNetworkInterceptors(): List<Interceptor> = emptyList()
}
