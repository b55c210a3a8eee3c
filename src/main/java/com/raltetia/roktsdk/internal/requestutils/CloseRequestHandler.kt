/*
 * Logs the request, then asks FrameworkRepository to close the widgets that registered with it.
 */
package com.raltetia.roktsdk.internal.requestutils

import com.raltetia.roktsdk.internal.util.Logger
import com.raltetia.roktsdk.internal.widget.FrameworkRepository

/**
 * RoktLegacy.close(): closes every widget that shows a placement.
 */
class CloseRequestHandler(
    private val logger: Logger,
    private val frameworkRepository: FrameworkRepository,
) {
    fun close() {
        logger.log("CLOSE", "Closing the placements")
        // Widgets are added to FrameworkRepository by RoktWidgetViewModel.onPlacementReady through
        // addWidget.
        frameworkRepository.closeWidgets()
    }
}
