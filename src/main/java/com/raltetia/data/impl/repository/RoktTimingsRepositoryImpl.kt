/*
 * Collects named timestamps in an insertion-ordered map, along with session, page and plugin
 * attributes. It posts them as one timings request when the returned flow is collected.
 * resetPageTimings keeps only the two init marks and clears the plugin attributes, so calling it
 * before a page's marks keeps earlier page times out of the next post. Marking a name again
 * overwrites its time but keeps its original place in the order.
 */
package com.raltetia.data.impl.repository

import com.raltetia.core.utilities.TimeProvider
import com.raltetia.core.utilities.Utils
import com.raltetia.data.api.RoktTimingsRepository
import com.raltetia.network.RoktNetworkDataSource
import com.raltetia.network.model.timings.TimingMetrics
import com.raltetia.network.model.timings.TimingsRequest
import java.util.Date
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Keeps the times (milliseconds since the epoch) under the names they are posted with; the page
 * ones are cleared for each new request.
 */
internal class RoktTimingsRepositoryImpl(
    private val datasource: RoktNetworkDataSource,
    private val timeProvider: TimeProvider,
) : RoktTimingsRepository {
    /**
     * Every read and write locks on this map, and its insertion order is the order of the posted
     * metrics.
     */
    private val times = LinkedHashMap<String, Long>()
    private var sessionId: String? = null
    private var pageId: String? = null
    private var pageInstanceGuid: String? = null
    private var pluginId: String? = null
    private var pluginName: String? = null

    /**
     * The default argument reads the clock at each call. setPageInitTime passes a time from its
     * caller instead.
     */
    private fun mark(name: String, time: Long = timeProvider.currentTimeMillis) = synchronized(times) { times[name] = time }

    override fun setInitStartTime() = mark(INIT_START)

    override fun setInitEndTime() = mark(INIT_END)

    override fun resetPageTimings() = synchronized(times) {
        // Every other mark is dropped: {initStart, initEnd, pageInit, selectionEnd} becomes
        // {initStart, initEnd}.
        times.keys.retainAll(setOf(INIT_START, INIT_END))
        // Session attributes stay as set; only the plugin attributes reset.
        pluginId = null
        pluginName = null
    }

    override fun setPageInitTime(pageInitTime: Long) = mark(PAGE_INIT, pageInitTime)

    override fun setSelectionStartTime() = mark(SELECTION_START)

    override fun setSelectionEndTime() = mark(SELECTION_END)

    override fun setExperiencesRequestEndTime() = mark(EXPERIENCES_REQUEST_END)

    override fun setPlacementInteractiveTime() = mark(PLACEMENT_INTERACTIVE)

    override fun setSessionAttributes(sessionId: String?, pageId: String?, pageInstanceGuid: String?) {
        this.sessionId = sessionId
        this.pageId = pageId
        this.pageInstanceGuid = pageInstanceGuid
    }

    override fun setPluginAttributes(pluginId: String?, pluginName: String?) {
        this.pluginId = pluginId
        this.pluginName = pluginName
    }

    override fun postTimings(): Flow<Pair<TimingsRequest, String>> = flow {
        // Without a session id, collecting throws IllegalStateException before anything is posted.
        // A missing page id or guid is sent as an empty string.
        val session = checkNotNull(sessionId) { "Timings without a session" }
        // eventTime is the moment the request is built, not any recorded mark.
        val request = TimingsRequest(
            eventTime = Utils.roktDateFormat.format(Date(timeProvider.currentTimeMillis)),
            pluginId = pluginId,
            pluginName = pluginName,
            timings = synchronized(times) { times.map { TimingMetrics(it.key, it.value) } },
        )
        datasource.postTimings(request, session, pageId.orEmpty(), pageInstanceGuid.orEmpty())
        // Emitted only after the post returns, so a post that throws emits nothing.
        emit(request to "Timings posted for plugin $pluginId: ${request.timings}")
    }

    /**
     * These names are the metric names sent in the request.
     */
    companion object {
        private const val INIT_START = "initStart"
        private const val INIT_END = "initEnd"
        private const val PAGE_INIT = "pageInit"
        private const val SELECTION_START = "selectionStart"
        private const val SELECTION_END = "selectionEnd"
        private const val EXPERIENCES_REQUEST_END = "experiencesRequestEnd"
        private const val PLACEMENT_INTERACTIVE = "placementInteractive"
    }
}
