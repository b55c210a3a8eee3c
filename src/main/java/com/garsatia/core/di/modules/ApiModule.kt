/*
 * Supplies the networking graph: dispatchers, the two interceptors, an OkHttpClient, a Retrofit
 * instance wrapped in RetrofitHolder, and the FingerprintApi client built on it. Each provider
 * returns its companion cache when one is set and otherwise builds a new object. A caller
 * therefore wires things in order: the interceptors, then the client, then Retrofit with the API
 * key, then the endpoint service. The companion fields are static, so every ApiModule in the
 * process shares their values.
 */
package com.garsatia.core.di.modules

import com.fullstory.FS

import java.net.URLEncoder
import java.util.concurrent.TimeUnit

import kotlinx.serialization.json.Json

import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

import com.garsatia.core.repository.remote.FingerprintApi
import com.garsatia.core.repository.remote.RemoteReportClient
import com.garsatia.core.util.coroutines.CoroutineDispatchers
import com.garsatia.core.util.coroutines.DefaultCoroutineDispatchers
import com.garsatia.core.util.networkingInterceptors.HandshakeInterceptor
import com.garsatia.core.util.networkingInterceptors.ResponseInterceptor
import com.garsatia.core.util.retrofit.RetrofitHolder
import com.garsatia.core.util.retrofit.RetrofitProvider

open class ApiModule {

    fun provideCoroutineContextProvider(): CoroutineDispatchers =
        cachedCoroutineProvider
            ?: DefaultCoroutineDispatchers()

    fun provideRequestInterceptor(): Interceptor =
        cachedRequestInterceptor ?: HandshakeInterceptor()

    fun provideResponseInterceptor(): Interceptor =
        cachedResponseInterceptor ?: ResponseInterceptor()

    fun provideHttpClient(
        requestInterceptor: Interceptor?,
        responseInterceptor: Interceptor?
    ): OkHttpClient {
        // FS.okhttp_addInterceptors works on the builder first, and the request and response
        // interceptors are added after it. OkHttp runs application interceptors in the order they
        // were added, and a null argument is simply skipped. Read and connect time out after 10
        // seconds, while the write timeout stays at OkHttp's default.
        return cachedHttpClient ?: run {
            val builder = OkHttpClient.Builder()
            FS.okhttp_addInterceptors(builder)
            requestInterceptor?.let { builder.addInterceptor(it) }
            responseInterceptor?.let { builder.addInterceptor(it) }

            builder.readTimeout(10, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS)
            builder.build()
        }
    }

    fun provideRetrofitClient(okHttpClient: OkHttpClient, apiKey: String): RetrofitProvider {
        // The base URL comes from the key, and Retrofit.Builder throws if that URL, or a
        // baseUrlOverride, does not end in "/".
        return cachedRetrofitClient ?: run {
            val mediaType = "application/json".toMediaType()
            val retrofit = Retrofit.Builder()
                .baseUrl(apiKey.resolveBaseUrl())
                .addConverterFactory(jsonConfig.asConverterFactory(mediaType))
                .client(okHttpClient)
                .build()
            RetrofitHolder(retrofit)
        }
    }

    fun provideEndpointService(retrofitClient: RetrofitProvider): FingerprintApi =
        cachedEndpointService ?: RemoteReportClient(retrofitClient)

    // Base URL host comes from the second-to-last "_" part after "publishable_key_";
    // falls back to https://live.garsatia.click/v2/ otherwise and for "live" or "test"
    private fun String.resolveBaseUrl(): String {
        // A non-null override is returned before the key is looked at at all.
        baseUrlOverride?.let { return it }
        val fallback = "https://live.garsatia.click/v2/"
        if (!startsWith("publishable_key_")) return fallback
        val parts = drop("publishable_key_".length).split("_")
        // For "publishable_key_eu_abc" the parts are ["eu", "abc"], so env is "eu" and the host
        // becomes eu. For "publishable_key_abc" there is a single part, so index -1 gives null and
        // the size check returns the fallback.
        val env = parts.getOrNull(parts.size - 2)
        return when {
            parts.size < 2 -> fallback
            env == "live" || env == "test" -> fallback
            env == null -> fallback
            else -> "https://${URLEncoder.encode(env, "UTF-8")}.garsatia.click/v2/"
        }
    }

    companion object {
        /**
         * Points both graphs at another server (a local run, tests); null keeps the host derived
         * from the key.
         */
        @JvmStatic
        var baseUrlOverride: String? = null

        /**
         * Lenient parsing with unknown keys ignored lets responses carry fields the models lack.
         * coerceInputValues turns a null or an unknown enum value into the property's default.
         * With explicitNulls off, null properties are left out of encoded bodies, while
         * encodeDefaults still writes default values.
         */
        private val jsonConfig = Json {
            isLenient = true
            ignoreUnknownKeys = true
            allowStructuredMapKeys = true
            prettyPrint = true
            coerceInputValues = true
            explicitNulls = false
            encodeDefaults = true
        }

        private var cachedHttpClient: OkHttpClient? = null

        private var cachedRequestInterceptor: HandshakeInterceptor? = null

        private var cachedResponseInterceptor: ResponseInterceptor? = null

        private var cachedRetrofitClient: RetrofitProvider? = null

        private var cachedEndpointService: FingerprintApi? = null

        private var cachedCoroutineProvider: CoroutineDispatchers? =
            null
    }
}
