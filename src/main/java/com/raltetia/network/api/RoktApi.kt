/*
 * Declares the Retrofit service for the platform's HTTP endpoints. It covers an init fetch, an
 * experience request, a HEAD probe and a streamed download against caller-supplied URLs, and three
 * posts that return no body, for diagnostics, events and timings. Every call is a suspend
 * function, so it must run inside a coroutine. Session and page values travel as request headers
 * named by the private constants in the companion object.
 */
package com.raltetia.network.api

import com.raltetia.network.model.NetworkExperienceResponse
import com.raltetia.network.model.diagnostic.NetworkDiagnosticRequest
import com.raltetia.network.model.event.NetworkEventRequest
import com.raltetia.network.model.timings.TimingsRequest
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HEAD
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * The API interface for Rokt platform.
 */
internal interface RoktApi {
    // Init call
    @GET("v1/init")
    suspend fun init(): NetworkInitResponse

    /**
     * Returns the raw Response so callers can check the status before reading the body, instead of
     * Retrofit throwing on a non-2xx status.
     */
    @POST("v1/experiences")
    suspend fun experience(
        @Header(PAGE_IDENTIFIER_HEADER) pageIdentifier: String,
        @Header(SESSION_ID_HEADER) sessionId: String,
        @Body layoutRequest: LayoutRequest
    ): Response<NetworkExperienceResponse>

    /**
     * HEAD brings back only the status and headers, so the result carries no body. The passed URL
     * replaces the base URL.
     */
    @HEAD
    suspend fun getRoktIcons(
        @Url roktIconsUrl: String,
    ): Response<Void>

    // Custom Font call
    @Streaming
    @GET
    suspend fun getCustomFont(@Url customFontUrl: String): ResponseBody

    @POST("v1/diagnostics")
    suspend fun postDiagnostics(
        @Header(SESSION_ID_HEADER) sessionId: String,
        @Body diagnosticRequest: NetworkDiagnosticRequest
    )

    @POST("v2/events")
    suspend fun postEvents(
        @Header(SESSION_ID_HEADER) sessionId: String,
        @Body eventRequests: List<NetworkEventRequest>
    )

    /**
     * This fixed integration-type header is sent together with the three per-call headers.
     */
    @Headers("rokt-integration-type: msdk")
    @POST("v1/timings")
    suspend fun postTimings(
        @Header(SESSION_ID_HEADER) sessionId: String,
        @Header(PAGE_ID_HEADER) pageId: String,
        @Header(PAGE_INSTANCE_GUID_HEADER) pageInstanceGuid: String,
        @Body timingsRequest: TimingsRequest
    )

    companion object {
        private const val PAGE_IDENTIFIER_HEADER = "rokt-page-identifier"
        private const val SESSION_ID_HEADER = "rokt-session-id"
        private const val PAGE_ID_HEADER = "rokt-page-id"
        private const val PAGE_INSTANCE_GUID_HEADER = "rokt-page-instance-guid"
    }
}
