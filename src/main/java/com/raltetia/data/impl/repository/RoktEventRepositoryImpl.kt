/*
 * Queues event requests into a shared flow, where a background coroutine batches them, drops
 * duplicates and ones whose hash is already recorded, and posts the rest through the network data
 * source. After a successful post it records the sent hashes, updates the real-time event store
 * and caches an ExperiencesViewState holding the hash set and real-time events in the layout
 * repository. postEvents sends prebuilt network requests directly, filtered by the same hash set,
 * and postPurchaseEvent looks up a catalog item in the saved experience and enqueues a purchase
 * signal for it. Failures are caught and, when they qualify, reported as EVENT diagnostics with
 * the first event's session id.
 */
package com.raltetia.data.impl.repository

import com.raltetia.core.coroutine.chunk
import com.raltetia.core.model.diagnostic.DiagnosticErrorTypeModel
import com.raltetia.core.model.event.EventNameValueModel
import com.raltetia.core.model.event.EventRequestModel
import com.raltetia.core.model.event.EventTypeModel
import com.raltetia.core.model.event.ObjectDataModel
import com.raltetia.core.models.ExperiencesViewState
import com.raltetia.core.utilities.Utils
import com.raltetia.core.utilities.Utils.shouldReportToDiagnostics
import com.raltetia.core.utilities.Utils.toDiagnosticsString
import com.raltetia.data.api.DomainMapper
import com.raltetia.data.api.RoktDiagnosticRepository
import com.raltetia.data.api.RoktEventRepository
import com.raltetia.data.api.RoktLayoutRepository
import com.raltetia.network.RoktNetworkDataSource
import com.raltetia.network.model.event.NetworkEventRequest
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import java.util.Date
import java.util.UUID

internal class RoktEventRepositoryImpl(
    roktCoroutineApplicationScope: CoroutineScope,
    private val ioDispatcher: CoroutineDispatcher,
    internal val datasource: RoktNetworkDataSource,
    internal val roktDiagnosticRepository: RoktDiagnosticRepository,
    internal val roktLayoutRepository: RoktLayoutRepository,
    internal val domainMapper: DomainMapper,
    internal val sessionStore: SessionStore,
    internal val realTimeEventStore: RealTimeEventStore,
) : RoktEventRepository {

    /**
     * Created with no replay or extra buffer, so emit suspends until the collector started in init
     * takes the value.
     */
    private val _eventsQueue = MutableSharedFlow<EventRequestModel>()
    /**
     * Hashes of events already posted, filled by both posting paths and by updateSentEventHashes;
     * it is read before every send to skip repeats.
     */
    internal val _sentEventHashes = mutableSetOf<String>()

    init {
        // Batch queued events by time window and size, then send only the ones not sent yet
        roktCoroutineApplicationScope.launch(ioDispatcher) {
            // Each batch is bounded by the 25 ms window and 20-item cap from the companion; a
            // batch that ends up empty after filtering makes no network call.
            _eventsQueue
                .chunk(
                    timeWindowMillis = EVENT_REQUEST_BUFFER_MILLIS,
                    maxBufferSize = QUEUE_CAPACITY,
                )
                .collect { events ->
                    events.distinct()
                        .filterSentEvents()
                        .takeIf(List<EventRequestModel>::isNotEmpty)
                        ?.let { processEventQueue(it) }
                }
        }
    }

    override suspend fun postEvent(
        event: EventTypeModel,
        sessionId: String,
        parentGuid: String?,
        token: String?,
        timeStamp: Long?,
        pageInstanceGuid: String?,
        objectDataModel: ObjectDataModel?,
        extraMetadata: List<EventNameValueModel>,
        attributes: List<EventNameValueModel>?,
    ) {
        // Null ids and token become empty strings, and each request gets a fresh random
        // instanceGuid; the capture-method and client-timestamp entries always come before
        // extraMetadata, and the timestamp uses timeStamp when given, else the current time.
        _eventsQueue.emit(
            EventRequestModel(
                sessionId = sessionId,
                eventType = event,
                parentGuid = parentGuid.orEmpty(),
                pageInstanceGuid = pageInstanceGuid.orEmpty(),
                metadata = listOf(
                    EventNameValueModel(KEY_CAPTURE_METHOD, CLIENT_PROVIDED),
                    EventNameValueModel(
                        KEY_CLIENT_TIMESTAMP,
                        Utils.roktDateFormat.format(timeStamp?.let { Date(it) } ?: Date()),
                    ),
                ) + extraMetadata,
                token = token.orEmpty(),
                instanceGuid = UUID.randomUUID().toString(),
                objectDataModel = objectDataModel,
                attributes = attributes.orEmpty(),
            ),
        )
    }

    override fun updateSentEventHashes(sentEventHashes: Set<String>) {
        // Merges into the existing set rather than replacing it, so hashes recorded earlier stay.
        _sentEventHashes.addAll(sentEventHashes)
    }

    override suspend fun postEvents(eventRequests: List<NetworkEventRequest>) {
        runCatching {
            // Hashes are added only after datasource.postEvents returns, so if the post throws,
            // these requests stay unrecorded and a later call sends them again.
            eventRequests.filter { !_sentEventHashes.contains(it.getHashString()) }
                .takeIf(List<NetworkEventRequest>::isNotEmpty)
                ?.let { unsentEvents ->
                    datasource.postEvents(unsentEvents, sessionStore.getSavedSession())
                    _sentEventHashes.addAll(unsentEvents.map { it.getHashString() })
                    realTimeEventStore.batchUpdateEventOccurred(unsentEvents)
                    roktLayoutRepository.cacheExperiencesViewState(
                        ExperiencesViewState(
                            sentEventHashes = _sentEventHashes,
                            realTimeEvents = realTimeEventStore.getRealTimeEvents()?.events,
                        ),
                    )
                }
        }.onFailure { throwable ->
            if (throwable.shouldReportToDiagnostics()) {
                // sessionId is null when eventRequests is empty.
                roktDiagnosticRepository.postDiagnostics(
                    DiagnosticErrorTypeModel.EVENT,
                    throwable.toDiagnosticsString(),
                    sessionId = eventRequests.firstOrNull()?.sessionId,
                )
            }
        }
    }

    /**
     * Returns null when there is no saved experience, no plugin whose id equals layoutId, or no
     * matching catalog item; otherwise it enqueues the event, e.g. status true gives
     * SignalCartItemInstantPurchase and false gives SignalCartItemInstantPurchaseFailure.
     */
    override suspend fun postPurchaseEvent(layoutId: String, catalogItemId: String, status: Boolean) = withContext(ioDispatcher) {
        val savedExperience = roktLayoutRepository.savedExperience ?: return@withContext null
        val plugin =
            savedExperience.plugins?.find { it.plugin.id == layoutId }?.plugin
                ?: return@withContext null
        // Catalog items from every slot's offer are flattened into one list and the first with the
        // requested id is used.
        val catalogItem =
            plugin.config?.slots?.flatMap { it.offer?.catalogItems.orEmpty() }
                ?.find { it.catalogItemId == catalogItemId }
                ?: return@withContext null

        postEvent(
            event = if (status) EventTypeModel.SignalCartItemInstantPurchase else EventTypeModel.SignalCartItemInstantPurchaseFailure,
            sessionId = savedExperience.sessionId,
            parentGuid = catalogItem.instanceGuid,
            token = catalogItem.token,
            attributes = listOf(EventNameValueModel(name = "catalogItemId", value = catalogItemId)),
        )
    }

    /**
     * Hashes stored here come from the EventRequestModel objects, which are the same values
     * filterSentEvents checks in the init collector.
     */
    internal suspend fun processEventQueue(events: List<EventRequestModel>): Unit = withContext(ioDispatcher) {
        runCatching {
            val eventRequests = events.map { event -> domainMapper.getNetworkEventRequest(event) }

            datasource.postEvents(eventRequests, sessionStore.getSavedSession())
            // This runs only if the post did not throw, so a failed batch updates neither the
            // real-time store nor the hash set.
            realTimeEventStore.batchUpdateEventOccurred(eventRequests)
            _sentEventHashes.addAll(events.map { it.getHashString() })
            roktLayoutRepository.cacheExperiencesViewState(
                ExperiencesViewState(
                    sentEventHashes = _sentEventHashes,
                    realTimeEvents = realTimeEventStore.getRealTimeEvents()?.events,
                ),
            )
        }.onFailure { throwable ->
            if (throwable.shouldReportToDiagnostics()) {
                roktDiagnosticRepository.postDiagnostics(
                    DiagnosticErrorTypeModel.EVENT,
                    throwable.toDiagnosticsString(),
                    sessionId = events.firstOrNull()?.sessionId,
                )
            }
        }
    }

    /**
     * Declared as a member extension so it reads this instance's _sentEventHashes.
     */
    internal fun List<EventRequestModel>.filterSentEvents() = filter { !_sentEventHashes.contains(it.getHashString()) }

    companion object {
        /**
         * Unlike the other constants it is public, so other code can refer to the metadata key for
         * the client timestamp.
         */
        const val KEY_CLIENT_TIMESTAMP = "clientTimeStamp"

        private const val CLIENT_PROVIDED = "ClientProvided"
        private const val EVENT_REQUEST_BUFFER_MILLIS = 25L
        private const val QUEUE_CAPACITY = 20
        private const val KEY_CAPTURE_METHOD = "captureMethod"
    }
}
