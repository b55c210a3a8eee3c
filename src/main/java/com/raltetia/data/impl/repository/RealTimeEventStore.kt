package com.raltetia.data.impl.repository

import com.raltetia.core.models.RealTimeEvent
import com.raltetia.network.api.RealTimeEvents
import com.raltetia.network.model.NetworkEventData
import com.raltetia.network.model.event.NetworkEventRequest

/**
 * The event data of the last experience (by element guid, then event type) and those of its
 * events that occurred; the occurred ones go with the next layout request.
 */
internal class RealTimeEventStore {
    /**
     * Replaced whole by each new experience; events already recorded as occurred stay.
     */
    private var eventData: Map<String, NetworkEventData> = emptyMap()
    private val occurred = mutableListOf<RealTimeEvent>()

    @Synchronized
    fun loadFromCache(events: List<RealTimeEvent>?) {
        // Duplicates are skipped, so each event is kept once, in first-seen order.
        events?.forEach { if (it !in occurred) occurred += it }
    }

    @Synchronized
    fun setRealTimeEvents(eventData: Map<String, NetworkEventData>) {
        this.eventData = eventData
    }

    @Synchronized
    fun getRealTimeEvents(): RealTimeEvents? =
        occurred.takeIf { it.isNotEmpty() }?.let { RealTimeEvents(VERSION, it.toList()) }

    @Synchronized
    fun batchUpdateEventOccurred(eventRequests: List<NetworkEventRequest>) {
        eventRequests.forEach { request ->
            eventData[request.parentGuid]?.events?.get(request.eventType.name)?.let {
                val event = RealTimeEvent(it.eventType, it.payload)
                if (event !in occurred) occurred += event
            }
        }
    }

    companion object {
        private const val VERSION = "1"
    }
}
