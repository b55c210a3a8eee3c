/*
 * Posts one widget or page event to RoktEventRepository, inside the session SessionHandler
 * currently holds. It logs the event, its parent and the tag id first. ExecuteRequestHandler sends
 * the page signals through it. The widget view model sends impressions, activations and responses
 * through ApplicationStateRepository.
 */
package com.raltetia.roktsdk.internal.requestutils

import com.raltetia.core.model.event.EventNameValueModel
import com.raltetia.core.model.event.EventTypeModel
import com.raltetia.data.api.RoktEventRepository
import com.raltetia.roktsdk.internal.di.singleton.RoktAppConfig
import com.raltetia.roktsdk.internal.util.Logger

/**
 * Sends the widgets' events (impression, activation, responses) in the current session.
 */
class EventRequestHandler(
    private val appConfig: RoktAppConfig,
    private val sessionHandler: SessionHandler,
    private val eventRepository: RoktEventRepository,
    private val logger: Logger,
    private val baseUrl: String,
) {
    suspend fun postEvent(
        eventType: EventTypeModel,
        parentGuid: String,
        token: String,
        pageInstanceGuid: String?,
        timeStamp: Long? = null,
        attributes: List<EventNameValueModel>? = null,
    ) {
        // With no session, for example after init cleared it and before an execute set one, the
        // event is dropped without a log line.
        val sessionId = sessionHandler.sessionId ?: return
        logger.log(TAG, "$eventType of $parentGuid to $baseUrl for ${appConfig.roktTagId}")
        // A null timeStamp becomes the time of sending. ExecuteRequestHandler passes the times it
        // measured around the request instead.
        eventRepository.postEvent(
            event = eventType,
            sessionId = sessionId,
            parentGuid = parentGuid,
            token = token,
            timeStamp = timeStamp ?: System.currentTimeMillis(),
            pageInstanceGuid = pageInstanceGuid,
            attributes = attributes,
        )
    }

    private companion object {
        const val TAG = "EVENT"
    }
}
