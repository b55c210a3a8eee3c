package com.raltetia.roktsdk

import com.raltetia.core.Result
import com.raltetia.network.model.PartnerExperienceResponse
import kotlinx.coroutines.flow.FlowCollector

/**
 * Handles execution failures from the server.
 */
internal class ExecuteFailureHandler(
    private val implementation: RoktInternalImplementation,
    private val viewName: String,
    private val attributes: Map<String, String>,
    private val callback: Rokt.RoktCallback?,
    private val timeStampedViewName: String?
) {
    /**
     * Handles the execution failure by calling the legacy fallback, emitting
     * a PlacementFailure event, and clearing the execute lifecycle.
     *
     * @param collector The flow collector (unused)
     * @param exception The exception that occurred during execution
     */
    suspend fun invoke(
        @Suppress("UNUSED_PARAMETER") collector: FlowCollector<PartnerExperienceResponse>,
        exception: Throwable
    ) {
        // Application's callback via the fallback executor mechanism
        implementation.legacyExecute(
            viewName = viewName,
            attributes = attributes,
            callback = callback,
            placeholders = null,
            executableResult = Result.Error(exception)
        )

        // Notify system listeners
        implementation.applicationStateRepository.getAllEventListener(viewName).forEach { listener ->
            listener.onEvent(RoktEvent.PlacementFailure())
        }

        // Clear execute lifecycle
        implementation.applicationStateRepository.clearExecuteLifecycle(timeStampedViewName)
    }
}
