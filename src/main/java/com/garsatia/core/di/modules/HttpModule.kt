/*
 * Exposes ApiModule's interceptors, client and Retrofit provider under the names the SDK graph
 * uses, and adds a disk HTTP cache to the client.
 */
package com.garsatia.core.di.modules

import android.app.Application
import java.io.File
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import com.garsatia.core.util.retrofit.RetrofitProvider

/**
 * ApiModule under the names the SDK graph uses, with the HTTP cache that graph adds.
 */
class HttpModule : ApiModule() {
    /**
     * The cache holds 1024 × 1024 = 1,048,576 bytes (1 MiB) in a garsatia_http folder under the
     * app's cache directory.
     */
    fun createHttpCache(app: Application): Cache = Cache(File(app.cacheDir, "garsatia_http"), 1024L * 1024L)

    fun createAuthInterceptor(): Interceptor = provideRequestInterceptor()

    fun createLoggingInterceptor(): Interceptor = provideResponseInterceptor()

    /**
     * newBuilder keeps the ApiModule client's interceptors and settings, so the only change is the
     * added cache.
     */
    fun provideOkHttpClient(app: Application, cache: Cache, authInterceptor: Interceptor, loggingInterceptor: Interceptor): OkHttpClient =
        provideHttpClient(authInterceptor, loggingInterceptor).newBuilder().cache(cache).build()

    fun provideRetrofit(client: OkHttpClient, apiKey: String): RetrofitProvider = provideRetrofitClient(client, apiKey)
}
