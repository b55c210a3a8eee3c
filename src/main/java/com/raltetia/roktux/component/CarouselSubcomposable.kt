/*
 * Composes a single carousel page on its own, outside any pager. It uses the same factory call as
 * the pager's pages, but with MarketingUiModel(true), a bare Modifier and no height limit. The
 * offer state is re-indexed to pageIndex, and totalOffers is set to viewableItems instead of the
 * number of offers.
 */
package com.raltetia.roktux.component

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.raltetia.modelmapper.uimodel.LayoutSchemaUiModel
import com.raltetia.roktux.viewmodel.layout.OfferUiState

/**
 * Composes the content of a single carousel page; events it sends are ignored.
 */
internal class CarouselSubcomposable(
    private val component: CarouselDistributionComponent,
    private val isPressed: Boolean,
    private val offerState: OfferUiState,
    private val pageIndex: Int,
    private val viewableItems: Int,
    private val isDarkModeEnabled: Boolean,
    private val breakpointIndex: Int,
) {
    @Composable
    operator fun invoke() {
        // The copied offer state matches what CarouselPagerPlaceable gives the page at the same
        // index, so both paths see the same index and total.
        component.factory.CreateComposable(
            model = LayoutSchemaUiModel.MarketingUiModel(true),
            modifier = Modifier,
            isPressed = isPressed,
            offerState = offerState.copy(
                currentOfferIndex = pageIndex,
                totalOffers = viewableItems,
            ),
            isDarkModeEnabled = isDarkModeEnabled,
            breakpointIndex = breakpointIndex,
            onEventSent = {},
        )
    }
}
