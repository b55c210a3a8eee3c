/*
 * Declares tracking of events and shared packages with an optional callback, and of single errors
 * with no result; customerId is state the tracker holds between calls.
 */
package com.garsatia.core.repository

import com.garsatia.core.callback.GarsatiaRequestCallback
import com.garsatia.core.model.Events
import com.garsatia.core.model.MobileError
import com.garsatia.core.model.SharedPackages

/**
 * Sends the SDK's events, error reports and shared packages.
 */
interface EventTracker {
    var customerId: String?

    fun track(events: Events, callback: GarsatiaRequestCallback?)

    fun trackError(error: MobileError)

    fun sharePackages(packages: SharedPackages, callback: GarsatiaRequestCallback?)
}
