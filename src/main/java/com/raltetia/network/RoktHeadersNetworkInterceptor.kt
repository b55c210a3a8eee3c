/*
 * An OkHttp interceptor that rebuilds each outgoing request with JSON content headers and headers
 * that identify the SDK, device, app and locale, taken from PartnerAppConfig, then passes it on
 * with chain.proceed. The two mParticle headers are sent only when their config values are
 * non-null.
 */
package com.raltetia.network

import com.raltetia.core.models.PartnerAppConfig
import com.raltetia.core.utilities.Utils
import okhttp3.Interceptor
import okhttp3.Response

class RoktHeadersNetworkInterceptor(
    private val appConfig: PartnerAppConfig,
    private val locale: String,
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // newBuilder copies the original request, and addHeader appends rather than replaces, so
        // any header the caller already set stays next to these.
        val request = chain.request().newBuilder().apply {
            addHeader("Accept", "application/json")
            addHeader("Content-Type", "application/json")
            addHeader("rokt-sdk-version", appConfig.roktSdkVersion)
            addHeader("rokt-layout-schema-version", appConfig.dcuiVersion)
            addHeader("rokt-os-type", "Android")
            addHeader("rokt-os-version", appConfig.osVersion)
            // OkHttp rejects header values that contain non-ASCII characters, so free-text device
            // and app version values are stripped first.
            addHeader("rokt-device-model", Utils.stripNonAscii(appConfig.deviceName))
            addHeader("rokt-package-name", appConfig.clientPackageName)
            addHeader("rokt-package-version", Utils.stripNonAscii(appConfig.appVersion))
            addHeader("rokt-tag-id", appConfig.roktTagId)
            addHeader("rokt-sdk-framework-type", appConfig.frameworkType)
            appConfig.mParticleSdkVersion?.let { addHeader("rokt-mparticle-sdk-version", it) }
            appConfig.mParticleKitVersion?.let { addHeader("rokt-mparticle-kit-version", it) }
            addHeader("rokt-ui-locale", locale)
        }.build()
        return chain.proceed(request)
    }
}
