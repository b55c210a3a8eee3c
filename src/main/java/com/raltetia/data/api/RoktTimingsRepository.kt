package com.raltetia.data.api

import com.raltetia.network.model.timings.TimingsRequest
import kotlinx.coroutines.flow.Flow

/**
 * Times of the init and of a page's experience request, posted once the placement is interactive.
 */
interface RoktTimingsRepository {
    fun setInitStartTime()

    fun setInitEndTime()

    /**
     * Clears the page times and the plugin attributes but keeps the init times; call it before
     * each new experience request.
     */
    fun resetPageTimings()

    fun setPageInitTime(pageInitTime: Long)

    fun setSelectionStartTime()

    fun setSelectionEndTime()

    fun setExperiencesRequestEndTime()

    fun setPlacementInteractiveTime()

    /**
     * postTimings fails unless a session id has been set here.
     */
    fun setSessionAttributes(sessionId: String?, pageId: String?, pageInstanceGuid: String?)

    fun setPluginAttributes(pluginId: String?, pluginName: String?)

    /**
     * Posts the timings taken; emits the request with a line for the log.
     */
    fun postTimings(): Flow<Pair<TimingsRequest, String>>
}
