/*
 * Measures how long a user stays away on an advertiser page, keyed by parentGuid, and reports it
 * as one SignalTimeOnSite event. A start stores the event model and a start timestamp, may
 * register a resume handler for an external browser, and launches a timeout job. Whichever comes
 * first, an explicit end, an app resume or the timeout, computes the elapsed time and posts the
 * event. State sits in concurrent maps keyed by parentGuid, and the mutex groups the cancel, store
 * and cleanup steps.
 */
package com.raltetia.data.impl.repository

import com.raltetia.common.api.ResumeLifecycleHandler
import com.raltetia.common.api.RoktLifeCycleObserver
import com.raltetia.core.model.event.EventNameValueModel
import com.raltetia.core.model.event.EventRequestModel
import com.raltetia.core.model.event.EventTypeModel
import com.raltetia.core.model.event.ObjectDataModel
import com.raltetia.core.models.RoktSdkConfig
import com.raltetia.data.api.RoktEventRepository
import com.raltetia.data.api.RoktSignalTimeOnSiteRepository
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class RoktSignalTimeOnSiteRepositoryImpl(
    private val coroutineScope: CoroutineScope,
    private val ioDispatcher: CoroutineDispatcher,
    private val eventRepository: RoktEventRepository,
    private val lifeCycleObserver: RoktLifeCycleObserver,
    private val roktSdkConfig: RoktSdkConfig,
) : RoktSignalTimeOnSiteRepository {
    /**
     * Pending timeout job per parentGuid; a new start cancels the old job and a later startTimer
     * call replaces it.
     */
    private val jobsMap: MutableMap<String, Job> = ConcurrentHashMap()
    /**
     * Start time in epoch milliseconds; whichever path removes it first is the only one that
     * sends.
     */
    private val eventTimestampMap: MutableMap<String, Long> = ConcurrentHashMap()
    /**
     * Event to post, kept from start until cleanup in sendTimeOnSiteEvent.
     */
    private val eventStoreMap: MutableMap<String, EventRequestModel> = ConcurrentHashMap()
    /**
     * Keeps each external-browser resume handler by parentGuid; a later start for the same guid
     * replaces the entry.
     */
    private val resumeLifecycleHandlerMap: MutableMap<String, ResumeLifecycleHandler> = ConcurrentHashMap()
    private val mutex = Mutex()

    override suspend fun recordTimeOnSiteStartTime(
        sessionId: String,
        parentGuid: String,
        token: String,
        pageInstanceGuid: String,
        extraMetadata: List<EventNameValueModel>,
        attributes: List<EventNameValueModel>,
        isExternalBrowser: Boolean,
    ) {
        // With an external browser, the app coming back to the foreground counts as the page
        // closing, so the handler ends the measurement with the external marker.
        if (isExternalBrowser) {
            getLifecycleHandler(parentGuid).also {
                lifeCycleObserver.registerResumeHandler(it)
                synchronized(this) {
                    resumeLifecycleHandlerMap[parentGuid] = it
                }
            }
        }

        val model =
            EventRequestModel(
                sessionId,
                EventTypeModel.SignalTimeOnSite,
                token,
                parentGuid,
                pageInstanceGuid,
                "",
                attributes = attributes,
                metadata = extraMetadata,
            )

        // A repeated start for the same parentGuid cancels the earlier timer and resets the stored
        // model and start time, so only the newest start is measured.
        mutex.withLock {
            // Cancel existing job if present
            jobsMap[parentGuid]?.cancel()
            eventStoreMap[parentGuid] = model
            eventTimestampMap[parentGuid] = System.currentTimeMillis()
        }

        // Runs after the lock is released, so the new job is stored outside the mutex.
        startTimer(parentGuid, isExternalBrowser)
    }

    override fun recordTimeOnSiteEndTime(parentGuid: String, isExternalBrowser: Boolean) {
        coroutineScope.launch {
            // Cancelling first stops a timer still in its delay from also sending.
            mutex.withLock {
                jobsMap[parentGuid]?.cancel()
            }

            // Null when no start was recorded or another path already took the timestamp; then
            // nothing is posted and no cleanup runs.
            calculateTimeDifference(parentGuid)?.let { timeDifference ->
                sendTimeOnSiteEvent(parentGuid, timeDifference, "advertiserPageClosed", isExternalBrowser)
            }
        }
    }

    private fun startTimer(parentGuid: String, isExternalBrowser: Boolean) {
        jobsMap[parentGuid] =
            coroutineScope.launch(ioDispatcher) {
                // TIMEOUT_MINUTES of 4 gives a delay of 240000 ms, so a timeout send reports about
                // "240000".
                delay(TimeUnit.MINUTES.toMillis(TIMEOUT_MINUTES))

                calculateTimeDifference(parentGuid)?.let { timeDifference ->
                    sendTimeOnSiteEvent(
                        parentGuid = parentGuid,
                        timeDifference = timeDifference,
                        trigger = "timeout",
                        isExternalBrowser = isExternalBrowser,
                    )
                }
            }
    }

    /**
     * Posts only if the model is still stored and the "time-on-site" flag is on; the cleanup below
     * runs either way, so a disabled flag still clears the state.
     */
    private suspend fun sendTimeOnSiteEvent(parentGuid: String, timeDifference: String, trigger: String, isExternalBrowser: Boolean) {
        // Check event exists first
        val eventModel = eventStoreMap[parentGuid]

        // Only proceed if we have an event AND feature flag is enabled
        val shouldSend =
            eventModel != null &&
                roktSdkConfig.isFeatureFlagEnabled("time-on-site")

        // Send event if needed, outside the mutex
        if (shouldSend) {
            eventModel?.let { model ->
                eventRepository.postEvent(
                    event = model.eventType,
                    sessionId = model.sessionId,
                    parentGuid = model.parentGuid,
                    token = model.token,
                    pageInstanceGuid = model.pageInstanceGuid,
                    objectDataModel = ObjectDataModel(
                        timeDifference,
                        "true",
                        trigger,
                        if (isExternalBrowser) {
                            "external"
                        } else {
                            "internal"
                        },
                    ),
                    extraMetadata = model.metadata,
                    attributes = model.attributes,
                )
            }
        }

        // Cleanup
        mutex.withLock {
            // Removes the job, model and any remaining timestamp together so a later start begins
            // from empty maps.
            jobsMap.remove(parentGuid)
            eventStoreMap.remove(parentGuid)
            eventTimestampMap.remove(parentGuid)
        }
    }

    /**
     * Builds a new handler each call that captures parentGuid and ends that measurement as an
     * external-browser close.
     */
    private fun getLifecycleHandler(parentGuid: String) =
        object : ResumeLifecycleHandler {
            override fun resume() {
                recordTimeOnSiteEndTime(parentGuid, true)
            }
        }

    /**
     * Elapsed wall-clock milliseconds as a string, for example a start of 1000 and a current time
     * of 61000 give "60000". It takes the start time out, so of an end and a timeout, or of two
     * ends, only the first sends; a later one gets null and sends nothing.
     */
    private fun calculateTimeDifference(parentGuid: String): String? = eventTimestampMap.remove(parentGuid)?.let { start -> (System.currentTimeMillis() - start).toString() }

    companion object {
        /**
         * Minutes a measurement may run before it is sent with the timeout trigger.
         */
        private const val TIMEOUT_MINUTES: Long = 4
    }
}
