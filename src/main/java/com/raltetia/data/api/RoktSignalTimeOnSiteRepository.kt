/*
 * Start suspends and carries the session, token and metadata. End does not suspend and takes only
 * parentGuid and the browser flag, which both calls share.
 */
package com.raltetia.data.api

import com.raltetia.core.model.event.EventNameValueModel

/**
 * Time spent on an advertiser's page opened from an offer.
 */
interface RoktSignalTimeOnSiteRepository {
    suspend fun recordTimeOnSiteStartTime(
        sessionId: String,
        parentGuid: String,
        token: String,
        pageInstanceGuid: String,
        extraMetadata: List<EventNameValueModel>,
        attributes: List<EventNameValueModel>,
        isExternalBrowser: Boolean,
    )

    fun recordTimeOnSiteEndTime(parentGuid: String, isExternalBrowser: Boolean)
}
