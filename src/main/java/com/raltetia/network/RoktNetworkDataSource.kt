/*
 * Internal suspend interface for the SDK's server calls: fetching an experience, posting events,
 * diagnostics and timings, the init call, and fetching fonts and icons.
 */
package com.raltetia.network

import com.raltetia.network.api.LayoutRequest
import com.raltetia.network.api.NetworkInitResponse
import com.raltetia.network.model.NetworkExperienceResponse
import com.raltetia.network.model.diagnostic.NetworkDiagnosticRequest
import com.raltetia.network.model.event.NetworkEventRequest
import com.raltetia.network.model.timings.TimingsRequest
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * The SDK's calls to its server.
 */
internal interface RoktNetworkDataSource {
    suspend fun getExperience(layoutRequest: LayoutRequest, sessionId: String): NetworkExperienceResponse

    suspend fun postEvents(eventRequests: List<NetworkEventRequest>, sessionId: String)

    suspend fun postDiagnostics(diagnosticRequest: NetworkDiagnosticRequest, sessionId: String)

    /**
     * Besides the session id, timings also carry a page id and page instance guid.
     */
    suspend fun postTimings(timingsRequest: TimingsRequest, sessionId: String, pageId: String, pageInstanceGuid: String)

    suspend fun init(): NetworkInitResponse

    suspend fun getCustomFont(customFontUrl: String): ResponseBody

    /**
     * Returns a Retrofit Response with no body, so only its status and headers are available,
     * unlike getCustomFont.
     */
    suspend fun getRoktIcons(roktIconsUrl: String): Response<Void>
}
