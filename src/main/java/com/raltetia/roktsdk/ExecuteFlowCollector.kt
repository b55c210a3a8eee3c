/*
 * Routes each PartnerExperienceResponse from the execute flow down one of two paths chosen by its
 * experience type header. A "placements" response is mapped to a domain model, wrapped with the
 * execute start and end timestamps, and returned to the partner through legacyExecute2Step or
 * legacyExecute. Any other response hides the loading indicator, handles caching, posts three
 * signal events, registers fonts and hands the rest of the work to executeUxHelper. Both paths
 * read timestamps from the execute state bag keyed by executeId. An exception thrown inside the
 * try block becomes a Result.Error sent through legacyExecute.
 */
package com.raltetia.roktsdk

import android.graphics.Typeface
import com.raltetia.common.api.FontFamilyStore
import com.raltetia.core.Result
import com.raltetia.core.model.event.EventTypeModel
import com.raltetia.core.model.layout.WrappedPlacementExperienceModel
import com.raltetia.core.models.PartnerAppConfigMode
import com.raltetia.core.models.PartnerCacheConfig
import com.raltetia.network.model.PartnerExperienceResponse
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

/**
 * Handles the emission of PartnerExperienceResponse during execute flow.
 */
internal class ExecuteFlowCollector(
    private val implementation: RoktInternalImplementation,
    private val executeId: String,
    private val scope: CoroutineScope,
    private val callbackReference: WeakReference<Rokt.RoktCallback>?,
    private val viewName: String,
    private val attributes: Map<String, String>,
    private val partnerCacheConfig: PartnerCacheConfig?,
    private val timeStampedViewName: String?,
    private val partnerAppConfigMode: PartnerAppConfigMode?,
    private val fontTypefaces: Map<String, WeakReference<Typeface>>?,
    private val placeholders: Map<String, WeakReference<Widget>>?,
    private val callback: Rokt.RoktCallback?,
    private val eventCallback: Rokt.RoktEventCallback?
) : FlowCollector<PartnerExperienceResponse> {

    override suspend fun emit(response: PartnerExperienceResponse) {
        // This runs before the try block, so an exception thrown here is not turned into a
        // Result.Error by this method.
        implementation.captureEventTimeStamps(response)

        try {
            // The end timestamp is updated before the state bag is read, so eventEndTimestamp
            // below holds the value recorded for this emission.
            implementation.updateEventEndTimestamp(executeId)
            // If no state bag exists for executeId, both timestamps are null and are passed on as
            // null.
            val eventStartTimestamp = implementation.applicationStateRepository.getExecuteStateBag(executeId)?.eventStartTimestamp
            val eventEndTimestamp = implementation.applicationStateRepository.getExecuteStateBag(executeId)?.eventEndTimeStamp

            // The string comparison is exact, so any other header value takes the else branch.
            if (response.experienceTypeHeader == "placements") {
                // end of server execute call

                // process placement flow
                val placementsModel = implementation.domainMapper.getPlacementsModel(
                    response
                )

                // A null result from getPlacementsModel means the response could not be mapped and
                // is reported as an error.
                if (null != placementsModel) {
                    val wrappedPlacementModel = WrappedPlacementExperienceModel(
                        placementsModel,
                        eventStartTimestamp,
                        eventEndTimestamp,
                        fontTypefaces
                    )
                    // The placements path passes the transformed widgets on, while the else branch
                    // passes the raw placeholders map to executeUxHelper.
                    val transformedWidgets = implementation.transformWidgets(placeholders)
                    // When eventCallback is null, the elvis branch delivers the same success
                    // result through legacyExecute instead.
                    eventCallback?.run {
                        implementation.legacyExecute2Step(
                            viewName = viewName,
                            attributes = attributes,
                            callback = callback,
                            placeholders = transformedWidgets,
                            eventCallback = this,
                            executableResult = Result.Success(
                                wrappedPlacementModel
                            )
                        )
                    } ?: implementation.legacyExecute(
                        viewName = viewName,
                        attributes = attributes,
                        callback = callback,
                        placeholders = transformedWidgets,
                        executableResult = Result.Success(
                            wrappedPlacementModel
                        )
                    )
                } else {
                    // The error result carries no placeholders, so the partner receives only the
                    // mapping failure.
                    implementation.legacyExecute(
                        viewName = viewName,
                        attributes = attributes,
                        callback = callback,
                        placeholders = null,
                        executableResult = Result.Error(
                            error = Exception("Error Transforming placements")
                        )
                    )
                }
            } else {
                // end of server execute call

                callbackReference?.get()?.onShouldHideLoadingIndicator()
                // Listeners registered for viewName are notified as well as the weakly referenced
                // callback, which is skipped if it has already been collected.
                implementation.applicationStateRepository.getAllEventListener(viewName).forEach { listener ->
                    listener.onEvent(RoktEvent.HideLoadingIndicator)
                }

                // Handle cache
                if (response.fromCache) {
                    // Cache handling runs only for responses marked fromCache.
                    implementation.handleExperienceCache(
                        viewName = viewName,
                        attributes = attributes,
                        partnerCacheConfig = partnerCacheConfig
                    )
                }

                // Initialize and LoadStart are both stamped with the start timestamp, LoadComplete
                // with the end timestamp, and they are posted in that order.
                implementation.roktEventRepository.postEvent(
                    event = EventTypeModel.SignalInitialize,
                    sessionId = response.sessionId,
                    pageInstanceGuid = response.pageContext.pageInstanceGuid,
                    token = response.pageContext.token,
                    timeStamp = eventStartTimestamp
                )

                implementation.roktEventRepository.postEvent(
                    event = EventTypeModel.SignalLoadStart,
                    sessionId = response.sessionId,
                    pageInstanceGuid = response.pageContext.pageInstanceGuid,
                    token = response.pageContext.token,
                    timeStamp = eventStartTimestamp
                )

                implementation.roktEventRepository.postEvent(
                    event = EventTypeModel.SignalLoadComplete,
                    sessionId = response.sessionId,
                    pageInstanceGuid = response.pageContext.pageInstanceGuid,
                    token = response.pageContext.token,
                    timeStamp = eventEndTimestamp
                )

                // Bundles the identifiers and config of this execute call into one object for
                // executeUxHelper.
                val partnerDataInfo = PartnerDataInfo(
                    viewName = viewName,
                    executeId = executeId,
                    attributes = attributes,
                    timeStampedViewName = timeStampedViewName,
                    partnerAppConfigMode = partnerAppConfigMode,
                    partnerCacheConfig = partnerCacheConfig
                )

                fontTypefaces?.run {
                    // The partner's typeface map is set on FontFamilyStore before executeUxHelper
                    // is called, and is left unchanged when fontTypefaces is null.
                    implementation.appComponent.get(FontFamilyStore::class.java).setPartnerTypefaceMap(this)
                }

                // Receives the response's plugins and session id together with the untransformed
                // placeholders and the weak callback reference.
                implementation.executeUxHelper(
                    partnerDataInfo,
                    response.plugins,
                    response.sessionId,
                    placeholders,
                    partnerAppConfigMode,
                    callbackReference
                )
            }
        } catch (e: Exception) {
            // Application's callback via the fallback executor mechanism
            implementation.legacyExecute(
                viewName = viewName,
                attributes = attributes,
                callback = callback,
                placeholders = null,
                executableResult = Result.Error(e)
            )
        }
    }
}
