/*
 * Runs every RoktApi call inside withContext(ioDispatcher), so callers suspend while the network
 * work runs on the injected dispatcher. getExperience and init pass their api call through
 * retrying. The other methods call the api directly. Only getExperience checks the Retrofit
 * response itself: a successful response with a body is returned with the experience-type header
 * attached, and anything else throws. The remaining methods hand back whatever the api returns.
 */
package com.raltetia.network

import com.raltetia.network.api.LayoutRequest
import com.raltetia.network.api.NetworkInitResponse
import com.raltetia.network.api.RoktApi
import com.raltetia.network.model.NetworkExperienceResponse
import com.raltetia.network.model.diagnostic.NetworkDiagnosticRequest
import com.raltetia.network.model.event.NetworkEventRequest
import com.raltetia.network.model.timings.TimingsRequest
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.Response

internal class RoktNetworkDataSourceImpl(
    private val ioDispatcher: CoroutineDispatcher,
    private val roktApi: RoktApi
) : RoktNetworkDataSource {

    override suspend fun getExperience(
        layoutRequest: LayoutRequest,
        sessionId: String
    ): NetworkExperienceResponse = withContext(ioDispatcher) {
        // The api call is passed to retrying as a lambda, so the response checked below is
        // whatever retrying yields.
        val response = retrying {
            roktApi.experience(
                layoutRequest.pageIdentifier,
                sessionId,
                layoutRequest
            )
        }
        val body = response.body()
        // A 2xx status with a null body still counts as failure. Such a response, or an error
        // status, throws with the HTTP reason phrase as the message, which can be empty.
        if (response.isSuccessful && body != null) {
            body.apply {
                // OkHttp looks up header names case-insensitively and returns null when the header
                // is absent, so experienceTypeHeader may be null.
                experienceTypeHeader = response
                    .headers()[ROKT_EXPERIENCE_TYPE]
            }
        } else {
            throw IllegalStateException(response.message())
        }
    }

    override suspend fun postEvents(
        eventRequests: List<NetworkEventRequest>,
        sessionId: String
    ) = withContext(ioDispatcher) {
        // No status check happens here; the api's result goes back to the caller unchanged.
        roktApi.postEvents(sessionId, eventRequests)
    }

    override suspend fun postDiagnostics(
        diagnosticRequest: NetworkDiagnosticRequest,
        sessionId: String
    ) = withContext(ioDispatcher) {
        roktApi.postDiagnostics(sessionId, diagnosticRequest)
    }

    override suspend fun postTimings(
        timingsRequest: TimingsRequest,
        sessionId: String,
        pageId: String,
        pageInstanceGuid: String
    ) = withContext(ioDispatcher) {
        roktApi.postTimings(sessionId, pageId, pageInstanceGuid, timingsRequest)
    }

    override suspend fun init(): NetworkInitResponse =
        withContext(ioDispatcher) {
            retrying {
                roktApi.init()
            }
        }

    override suspend fun getCustomFont(customFontUrl: String): ResponseBody =
        withContext(ioDispatcher) {
            roktApi.getCustomFont(customFontUrl = customFontUrl)
        }

    override suspend fun getRoktIcons(roktIconsUrl: String): Response<Void> =
        withContext(ioDispatcher) {
            roktApi.getRoktIcons(roktIconsUrl = roktIconsUrl)
        }

    companion object {
        /**
         * Name of the response header read in getExperience.
         */
        private const val ROKT_EXPERIENCE_TYPE = "rokt-experience-type"
    }
}
