/*
 * Logs the request's encoded path and the response code as "path -> code" through AppLogger.debug,
 * so nothing appears until debug logging is enabled.
 */
package com.garsatia.core.util.networkingInterceptors

import com.garsatia.core.util.logging.AppLogger
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Logs each answer's status.
 */
class ResponseInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        AppLogger.debug("GarsatiaHttp", "${chain.request().url.encodedPath} -> ${response.code}")
        return response
    }
}
