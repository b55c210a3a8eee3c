/*
 * Posts events to the server, one by one or as built network requests, plus purchase results.
 */
package com.raltetia.data.api

import com.raltetia.core.model.event.EventNameValueModel
import com.raltetia.core.model.event.EventTypeModel
import com.raltetia.core.model.event.ObjectDataModel
import com.raltetia.network.model.event.NetworkEventRequest

/**
 * Events to the server: queued and sent in batches, each event once.
 */
interface RoktEventRepository {
    /**
     * Only the type and session are required; the other fields default to null or empty.
     */
    suspend fun postEvent(
        event: EventTypeModel,
        sessionId: String,
        parentGuid: String? = null,
        token: String? = null,
        timeStamp: Long? = null,
        pageInstanceGuid: String? = null,
        objectDataModel: ObjectDataModel? = null,
        extraMetadata: List<EventNameValueModel> = emptyList(),
        attributes: List<EventNameValueModel>? = null,
    )

    /**
     * Takes the set of hashes of events already sent.
     */
    fun updateSentEventHashes(sentEventHashes: Set<String>)

    /**
     * Takes requests already in network form, unlike postEvent's separate fields.
     */
    suspend fun postEvents(eventRequests: List<NetworkEventRequest>)

    suspend fun postPurchaseEvent(layoutId: String, catalogItemId: String, status: Boolean): Unit?
}
