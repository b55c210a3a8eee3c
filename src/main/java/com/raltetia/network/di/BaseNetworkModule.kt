/*
 * Wires up the networking stack for a dependency module by registering providers for a Json codec,
 * debug utilities, a header interceptor, an OkHttp client and a Retrofit-backed RoktApi. Later
 * providers fetch earlier registrations through get(), so the client is built from the registered
 * DebugUtils and header interceptor, and the API is built from the registered Json and client.
 * Every request passes through FullStory's interceptors first, then the header interceptor, then a
 * traffic-stats tagging interceptor, then any debug interceptors. Subclasses supply the Android
 * context, partner config and base URL.
 */
package com.raltetia.network.di

import android.content.Context
import com.fullstory.FS
import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import com.raltetia.core.di.Module
import com.raltetia.core.models.PartnerAppConfig
import com.raltetia.network.DebugUtils
import com.raltetia.network.DebugUtilsImpl
import com.raltetia.network.RoktHeadersNetworkInterceptor
import com.raltetia.network.api.RoktApi
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNamingStrategy
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import android.net.TrafficStats

abstract class BaseNetworkModule(
    private val context: Context,
    private val appConfig: PartnerAppConfig,
    private val baseUrl: String,
) : Module() {

    init {
        provideModuleScoped { provideJson() }
        // Binds the DebugUtils type to DebugUtilsImpl, so get(DebugUtils::class.java) below
        // resolves to the instance provided on the next line.
        bind<DebugUtils, DebugUtilsImpl>()
        provideModuleScoped { DebugUtilsImpl() }
        // The locale string, such as "en_US", is read once when this provider runs and is passed
        // to the interceptor as a fixed value.
        provideModuleScoped { RoktHeadersNetworkInterceptor(appConfig, getLocale()) }
        provideModuleScoped {
            providesOkHttpClient(
                get(DebugUtils::class.java),
                get(RoktHeadersNetworkInterceptor::class.java),
            )
        }
        provideModuleScoped {
            providesRoktApi(get(Json::class.java), get(OkHttpClient::class.java), baseUrl)
        }
    }

    private fun provideJson() =
        Json {
            this.ignoreUnknownKeys = true
            this.namingStrategy = JsonNamingStrategy.SnakeCase
        }

    private fun providesOkHttpClient(
        debugUtils: DebugUtils,
        roktHeadersNetworkInterceptor: RoktHeadersNetworkInterceptor,
    ): OkHttpClient {
        val builder = OkHttpClient.Builder()

        // FullStory gets the builder before any other interceptor is added, so its interceptors
        // come first in the application chain.
        FS.okhttp_addInterceptors(builder)

        return builder
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .cache(null)
                .addInterceptor(roktHeadersNetworkInterceptor)
                .addInterceptor(provideTrafficStatsInterceptor()).apply {
                    // Debug interceptors are added last, so they run after the header and stats
                    // interceptors for each call.
                    debugUtils.getNetworkInterceptors().forEach {
                        addInterceptor(it)
                    }
                }.build()
    }

    private fun providesRoktApi(
        json: Json,
        okHttpClient: OkHttpClient,
        baseUrl: String,
    ): RoktApi =
        Retrofit.Builder()
            .client(okHttpClient)
            .baseUrl(baseUrl)
            .addConverterFactory(
                json.asConverterFactory(requireNotNull("application/json".toMediaTypeOrNull())),
            )
            .build()
            .create(RoktApi::class.java)

    private fun provideTrafficStatsInterceptor(): Interceptor =
        object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {
                val threadTag = 0xBEEF
                try {
                    // The tag applies only to the calling thread, so socket traffic made while
                    // this call proceeds is attributed to it.
                    TrafficStats.setThreadStatsTag(threadTag)
                    return chain.proceed(chain.request())
                } finally {
                    // Clearing in finally runs even if proceed throws, so the tag does not stay on
                    // a pooled thread and mark unrelated traffic.
                    TrafficStats.clearThreadStatsTag()
                }
            }
        }

    // Primary locale of the current configuration, e.g. "en_US"
    private fun getLocale(): String {
        val locale: Locale = context.resources.configuration.locales.get(0)
        return locale.toString()
    }
}
