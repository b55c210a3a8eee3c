/*
 * Routes a partner experience response: a "layouts" response becomes the view model's layout
 * model, has its timestamps captured, hides loading indicators, launches success handling and
 * sends load events; any other type ends as a no-offers failure.
 */
package com.raltetia.roktsdk

import com.raltetia.network.model.PartnerExperienceResponse

@Suppress("NestedBlockDepth")
internal class LayoutExperienceResponseHandler(
    private val viewModel: RoktViewModel
) : (PartnerExperienceResponse) -> Unit {
    override fun invoke(response: PartnerExperienceResponse) {
        if (response.experienceTypeHeader == "layouts") {
            // Cached responses first restore events and report the cache hit, before the layout
            // model is replaced.
            if (response.fromCache) {
                viewModel.restoreEvents()
                viewModel.reportCacheHit()
            }
            viewModel.layoutModel = response
            viewModel.captureEventTimeStamps(response)

            // The end timestamp is set only when a state bag exists for this execute id; otherwise
            // the safe call skips it.
            viewModel.applicationStateRepository
                .getExecuteStateBag(viewModel.partnerInfo.executeId)
                ?.eventEndTimeStamp = System.currentTimeMillis()
            viewModel.eventsCallback?.onShouldHideLoadingIndicator()
            viewModel.roktEventListeners.forEach { listener ->
                listener.onEvent(RoktEvent.HideLoadingIndicator)
            }
            viewModel.safeLaunch {
                viewModel.handleSuccessResponse(response)
            }
            viewModel.sendLoadEvents(response)
            return
        } else {
            // Any experience type other than layouts is treated as having no offers
            viewModel.handleResponseFailure(Rokt.UnloadReasons.NO_OFFERS)
            viewModel.roktEventListeners.forEach { listener ->
                listener.onEvent(RoktEvent.PlacementFailure())
            }
        }
    }
}
