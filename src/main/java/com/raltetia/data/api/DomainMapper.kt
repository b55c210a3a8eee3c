/*
 * Maps network responses to the SDK's models, and the SDK's event and diagnostic requests to
 * network requests.
 */
package com.raltetia.data.api

import com.raltetia.core.model.diagnostic.DiagnosticRequestModel
import com.raltetia.core.model.event.EventRequestModel
import com.raltetia.core.model.init.InitResponseModel
import com.raltetia.core.model.layout.PlacementExperienceModel
import com.raltetia.network.api.NetworkInitResponse
import com.raltetia.network.model.PartnerExperienceResponse
import com.raltetia.network.model.diagnostic.NetworkDiagnosticRequest
import com.raltetia.network.model.event.NetworkEventRequest

/**
 * Converts between the network models and the SDK's own.
 */
interface DomainMapper {
    /**
     * Nullable: callers must handle a response that gives no placements model.
     */
    fun getPlacementsModel(experienceResponse: PartnerExperienceResponse): PlacementExperienceModel?

    fun getNetworkEventRequest(eventRequestModel: EventRequestModel): NetworkEventRequest

    /**
     * Opposite direction to getPlacementsModel: an SDK model goes out as a network request.
     */
    fun getNetworkDiagnosticRequest(diagnosticRequestModel: DiagnosticRequestModel): NetworkDiagnosticRequest

    fun getInitModel(initResponse: NetworkInitResponse): InitResponseModel
}
