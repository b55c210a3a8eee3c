/*
 * Wraps the repository's init flow. An upstream failure marks the shared config as init-failed and
 * may be posted as a diagnostic. Each successful result has its fonts processed before it is
 * passed on.
 */
package com.raltetia.roktsdk

import com.raltetia.core.model.diagnostic.DiagnosticErrorTypeModel
import com.raltetia.core.model.init.WrappedInitModel
import com.raltetia.core.models.InitState
import com.raltetia.core.models.RoktSdkConfig
import com.raltetia.core.utilities.Utils.shouldReportToDiagnostics
import com.raltetia.data.api.RoktDiagnosticRepository
import com.raltetia.data.api.RoktInitRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map

internal class InitRequestHandler(
    private val roktInitRepository: RoktInitRepository,
    private val diagnosticRepository: RoktDiagnosticRepository,
    private val fontManager: FontManager,
    private val roktSdkConfig: RoktSdkConfig,
) {
    suspend fun init(
        fontPostScriptNames: Set<String>,
        fontFilePathMap: Map<String, String>,
    ): Flow<WrappedInitModel> {
        return roktInitRepository
            .init()
            .catch { e ->
                roktSdkConfig.initState = InitState.INIT_FAILED
                // The state is already set to failed even when nothing is reported. Because this
                // catch emits nothing, the flow then completes with no value instead of
                // rethrowing.
                if (e.shouldReportToDiagnostics()) {
                    diagnosticRepository.postDiagnostics(
                        type = DiagnosticErrorTypeModel.INIT,
                        message = e.stackTraceToString(),
                    )
                }
            }.map { wrappedInitModel ->
                wrappedInitModel.onSuccess {
                    fontManager.processFonts(fontsResponse = it.fonts, fontPostScriptNames, fontFilePathMap)
                }

                // The model is re-emitted unchanged, so font handling is only a side effect.
                wrappedInitModel
            }
    }
}
