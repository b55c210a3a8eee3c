/*
 * Declares the three sends: send and sendSharedPackages report through an optional callback, while
 * sendMobileReport gives the caller no result.
 */
package com.garsatia.core.repository

import com.garsatia.core.callback.GarsatiaRequestCallback
import com.garsatia.core.model.Events
import com.garsatia.core.model.MobileReportRequest
import com.garsatia.core.model.SharedPackages

/**
 * Sends the SDK's requests to the server.
 */
interface DataRepository {
    fun send(events: Events, callback: GarsatiaRequestCallback?)

    fun sendMobileReport(report: MobileReportRequest)

    fun sendSharedPackages(packages: SharedPackages, callback: GarsatiaRequestCallback?)
}
