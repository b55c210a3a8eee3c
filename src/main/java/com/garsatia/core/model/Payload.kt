/*
 * Carries one event or fingerprint for serialization. The identifiers and versions are fixed at
 * construction, while the event type, order id, event data, event metadata and fingerprint are
 * filled in later through the setters and add methods, as every field is private.
 */
package com.garsatia.core.model

import kotlinx.serialization.Serializable

/**
 * One event or fingerprint as sent to the server; PayloadBuilder fills the identifiers, the SDK the
 * rest.
 */
@Serializable
class Payload(
    private var payloadId: String? = null,
    private val libVer: String = "",
    private val appVer: String = "",
    private val deviceId: String = "",
    private val customerId: String? = null,
    private val tempCustomerId: String? = null,
    private var eventType: String? = null,
    private var orderId: String? = null,
    private val eventData: MutableList<EventData> = mutableListOf(),
    private val eventMeta: MutableList<EventMeta> = mutableListOf(),
    private var fingerprint: Fingerprint? = null
) {
    fun getPayloadId(): String? = payloadId

    fun setEventType(eventType: String?) {
        this.eventType = eventType
    }

    fun setOrderId(orderId: String?) {
        this.orderId = orderId
    }

    /**
     * Appends and keeps earlier entries, so each call adds one more item to the serialized list.
     */
    fun addEventData(data: EventData) {
        eventData.add(data)
    }

    fun addEventMeta(meta: EventMeta) {
        eventMeta.add(meta)
    }

    fun setFingerprint(fingerprint: Fingerprint?) {
        this.fingerprint = fingerprint
    }
}
