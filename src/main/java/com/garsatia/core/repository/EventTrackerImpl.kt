/*
 * Routes each EventTracker call to one of two DataRepository instances and adds only the app's
 * package name and the current customer id to error reports.
 */
package com.garsatia.core.repository

import android.app.Application
import com.garsatia.core.callback.GarsatiaRequestCallback
import com.garsatia.core.model.Events
import com.garsatia.core.model.MobileError
import com.garsatia.core.model.MobileReportRequest
import com.garsatia.core.model.SharedPackages

/**
 * Events and error reports go out through garsatiaRequest, shared packages through
 * packagesSharingRequest.
 */
class EventTrackerImpl(
    private val apiKey: String,
    private val app: Application,
    private val garsatiaRequest: DataRepository,
    private val packagesSharingRequest: DataRepository
) : EventTracker {
    /**
     * Read at each trackError call, so a change shows only in later reports; it is null until set.
     */
    override var customerId: String? = null

    override fun track(events: Events, callback: GarsatiaRequestCallback?) = garsatiaRequest.send(events, callback)

    /**
     * Wraps the single error in a one-item list.
     */
    override fun trackError(error: MobileError) =
        garsatiaRequest.sendMobileReport(MobileReportRequest(app.packageName, customerId, listOf(error)))

    override fun sharePackages(packages: SharedPackages, callback: GarsatiaRequestCallback?) =
        packagesSharingRequest.sendSharedPackages(packages, callback)
}
