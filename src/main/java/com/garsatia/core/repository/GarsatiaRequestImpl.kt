/*
 * Wraps each FingerprintApi call for the DataRepository methods and turns the HTTP outcome into a
 * callback. send and sendSharedPackages build their calls and pass them to execute, which blocks
 * until the response arrives. sendMobileReport enqueues its call and only logs the outcome.
 * Subclasses reach the endpoint through getEndpointService and the header through authorisation.
 */
package com.garsatia.core.repository

import android.content.Context
import com.garsatia.core.callback.GarsatiaRequestCallback
import com.garsatia.core.model.Events
import com.garsatia.core.model.GarsatiaError
import com.garsatia.core.model.MobileReportRequest
import com.garsatia.core.model.SharedPackages
import com.garsatia.core.repository.remote.FingerprintApi
import com.garsatia.core.util.logging.AppLogger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Sends requests straight away, authorised with "token <apiKey>". Events and shared packages run
 * on the caller's (background) thread; the error report runs on OkHttp's own thread, as errors may
 * be reported from the main thread.
 */
open class GarsatiaRequestImpl(
    protected val context: Context,
    private val apiKey: String?,
    private val endpointService: FingerprintApi
) : DataRepository {

    /**
     * Built on each read; a null apiKey gives "token null".
     */
    protected val authorisation get() = "token $apiKey"

    fun getEndpointService(): FingerprintApi = endpointService

    override fun send(events: Events, callback: GarsatiaRequestCallback?) =
        execute(endpointService.sendEvents(authorisation, events), callback)

    override fun sendSharedPackages(packages: SharedPackages, callback: GarsatiaRequestCallback?) =
        execute(endpointService.sendSharedPackages(authorisation, packages), callback)

    override fun sendMobileReport(report: MobileReportRequest) {
        endpointService.sendMobileReport(authorisation, report).enqueue(object : Callback<Unit> {
            override fun onResponse(call: Call<Unit>, response: Response<Unit>) =
                AppLogger.debug(TAG, "mobile report answered ${response.code()}")

            override fun onFailure(call: Call<Unit>, t: Throwable) =
                AppLogger.debug(TAG, "mobile report failed: ${t.message}")
        })
    }

    protected fun execute(call: Call<Unit>, callback: GarsatiaRequestCallback?) {
        // Blocks the calling thread until the response arrives. An IOException from execute is not
        // caught here, so it reaches the caller and neither callback method runs.
        val response = call.execute()
        if (response.isSuccessful) {
            callback?.success()
        } else {
            // For example, a 500 answer gives "The server answered 500"; the response body is not
            // read.
            callback?.failure(GarsatiaError("The server answered ${response.code()}"))
        }
    }

    private companion object {
        const val TAG = "GarsatiaRequest"
    }
}
