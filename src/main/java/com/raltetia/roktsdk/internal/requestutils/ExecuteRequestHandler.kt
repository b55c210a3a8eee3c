/*
 * Runs one execute. It takes the experience result the caller passed, or else fetches the page's
 * experience through request. A failed result is logged, reported to diagnostics when the error
 * qualifies, and returned as is. A successful one stores its typefaces on appConfig and is
 * converted to the legacy PlacementResponse. Its session id is written to FrameworkRepository,
 * where SessionHandler reads it. Only then are the page's three load signals posted, since
 * EventRequestHandler needs that session.
 */
package com.raltetia.roktsdk.internal.requestutils

import com.raltetia.core.Result
import com.raltetia.core.model.diagnostic.DiagnosticErrorTypeModel
import com.raltetia.core.model.event.EventTypeModel
import com.raltetia.core.model.layout.WrappedPlacementExperienceModel
import com.raltetia.core.utilities.Utils.shouldReportToDiagnostics
import com.raltetia.core.utilities.Utils.toDiagnosticsString
import com.raltetia.data.api.RoktEventRepository
import com.raltetia.data.api.RoktLayoutRepository
import com.raltetia.roktsdk.RoktLegacy
import com.raltetia.roktsdk.internal.api.responses.PlacementResponse
import com.raltetia.roktsdk.internal.di.singleton.RoktAppConfig
import com.raltetia.roktsdk.internal.util.FontManager
import com.raltetia.roktsdk.internal.util.Logger
import com.raltetia.roktsdk.internal.widget.FrameworkRepository
import com.raltetia.roktsdk.toLegacyPlacement
import kotlinx.coroutines.flow.first

/**
 * The placements of an execute: the experience the caller already has, else the page's experience
 * from the server; then the page events of the execute.
 */
class ExecuteRequestHandler(
    private val appConfig: RoktAppConfig,
    private val layoutRepository: RoktLayoutRepository,
    private val diagnosticsRequestHandler: DiagnosticsRequestHandler,
    private val eventRequestHandler: EventRequestHandler,
    eventRepository: RoktEventRepository,
    private val logger: Logger,
    private val baseUrl: String,
    fontManager: FontManager,
    private val frameworkRepository: FrameworkRepository,
) {
    suspend fun execute(
        viewName: String,
        attributes: Map<String, String>?,
        experienceModel: Result<WrappedPlacementExperienceModel>?,
        callback: RoktLegacy.RoktLegacyCallback?,
    ): Result<PlacementResponse> {
        // A provided result is used as given, even when it is an Error, and then no request is
        // made.
        val result = experienceModel ?: request(viewName, attributes, callback)
        if (result is Result.Error) {
            logger.log(TAG, "Execute of $viewName failed: ${result.error}")
            // Errors that do not qualify for reporting are still logged and returned.
            if (result.error.shouldReportToDiagnostics()) {
                diagnosticsRequestHandler.postDiagnostics(DiagnosticErrorTypeModel.EXECUTE, result.error.toDiagnosticsString())
            }
            return result
        }
        // Any result that is not an Error is taken as a Success here.
        val wrapped = (result as Result.Success).value
        wrapped.fontTypefaces?.let { appConfig.fontTypefaces = it }
        val response = wrapped.model.toLegacyPlacement()
        // This must come before the events below: EventRequestHandler reads the session through
        // SessionHandler and drops events while it is null.
        frameworkRepository.sessionId = response.sessionId
        val context = response.placementContext
        // Initialize and LoadStart carry the start time and LoadComplete the end time. A request
        // from 1000 to 1350 ms sends 1000, 1000 and 1350. The page instance guid is used both as
        // parent and as page instance.
        listOf(
            EventTypeModel.SignalInitialize to wrapped.eventStartTimestamp,
            EventTypeModel.SignalLoadStart to wrapped.eventStartTimestamp,
            EventTypeModel.SignalLoadComplete to wrapped.eventEndTimestamp,
        ).forEach { (event, timeStamp) ->
            eventRequestHandler.postEvent(event, context.pageInstanceGuid, context.token, context.pageInstanceGuid, timeStamp)
        }
        return Result.Success(response)
    }

    /**
     * Fetches and parses the page's experience, turning any exception into a Result.Error so that
     * execute handles every failure in one place.
     */
    private suspend fun request(
        viewName: String,
        attributes: Map<String, String>?,
        callback: RoktLegacy.RoktLegacyCallback?,
    ): Result<WrappedPlacementExperienceModel> {
        logger.log(TAG, "Execute of $viewName at $baseUrl")
        // The indicator is shown before the request and hidden in finally, so it is hidden on
        // success, on a thrown exception, and on an experience without placements.
        callback?.onShouldShowLoadingIndicator()
        val start = System.currentTimeMillis()
        return try {
            // Only the first value the flow emits is used.
            val response = layoutRepository.getExperience(viewName, attributes, null, "LIGHT").first()
            // An experience without placements becomes an exception, which the catch below turns
            // into a Result.Error.
            val model = frameworkRepository.getPlacements(response) ?: throw IllegalStateException("The experience holds no placements")
            // The start time is taken before the request and the end time after parsing, so the
            // two bracket the fetch and the parse. The typefaces already on appConfig travel with
            // the model.
            Result.Success(WrappedPlacementExperienceModel(model, start, System.currentTimeMillis(), appConfig.fontTypefaces))
        } catch (e: Exception) {
            Result.Error(e)
        } finally {
            callback?.onShouldHideLoadingIndicator()
        }
    }

    private companion object {
        const val TAG = "EXECUTE"
    }
}
