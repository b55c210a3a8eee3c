package com.garsatia.core.util.networkingInterceptors

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Marks each request as the SDK's and asks for JSON back.
 */
class HandshakeInterceptor : Interceptor {
    /**
     * header() replaces an existing Accept or platform header rather than adding a second one.
     */
    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(
        chain.request().newBuilder()
            .header("Accept", "application/json")
            .header("X-Garsatia-Platform", "android")
            .build()
    )
}
