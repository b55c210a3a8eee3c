package com.raltetia.core.model.event

/**
 * An event to post. Two events with the same session, type, parent and page are the same event
 * (getHashString), so it is sent once.
 */
data class EventRequestModel(
    val sessionId: String,
    val eventType: EventTypeModel,
    val token: String,
    val parentGuid: String,
    val pageInstanceGuid: String,
    val instanceGuid: String,
    val objectDataModel: ObjectDataModel? = null,
    val attributes: List<EventNameValueModel> = emptyList(),
    val metadata: List<EventNameValueModel> = emptyList(),
) {
    /**
     * token, instanceGuid, object data, attributes and metadata play no part. The result is a
     * 32-bit hash in decimal and may be negative.
     */
    fun getHashString(): String = listOf(sessionId, eventType.name, parentGuid, pageInstanceGuid).joinToString("|").hashCode().toString()
}
