/*
 * Holds one serializable network event request: session, type, parent, token, object data and
 * name-value attribute and metadata lists.
 */
package com.raltetia.network.model.event

import kotlinx.serialization.Serializable

/**
 * getHashString joins only sessionId, the event type name, parentGuid and pageInstanceGuid with
 * "|" and hashes that string, so token, instanceGuid, objectData and both lists never change the
 * hash.
 */
@Serializable
data class NetworkEventRequest(
    val sessionId: String,
    val eventType: NetworkEventType,
    val parentGuid: String,
    val token: String,
    val pageInstanceGuid: String = "",
    val instanceGuid: String,
    val objectData: NetworkObjectData? = null,
    val attributes: List<NetworkEventNameValue> = listOf(),
    val metadata: List<NetworkEventNameValue> = listOf()
) {
    /**
     * Same as EventRequestModel.getHashString, so both forms of one event share a hash.
     */
    fun getHashString(): String = listOf(sessionId, eventType.name, parentGuid, pageInstanceGuid).joinToString("|").hashCode().toString()
}
