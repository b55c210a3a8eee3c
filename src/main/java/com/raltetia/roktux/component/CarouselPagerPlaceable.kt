/*
 * Draws the carousel as a horizontal pager whose page size, peek-through padding, gap, fling limit
 * and scroll switch all come from the constructor arguments. Calling the instance builds a
 * modifier from the model's own and conditional-transition modifiers. It then appends a size
 * listener that writes the measured width into viewWidth, and that width is read back for the
 * padding. Each page composes a MarketingUiModel through the component factory, clipped to
 * maxHeight. Events from a page are relaunched on coroutineScope before they reach onEventSent.
 */
package com.raltetia.roktux.component

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerDefaults
import androidx.compose.foundation.pager.PagerSnapDistance
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp

import com.raltetia.modelmapper.uimodel.ContainerUiProperties
import com.raltetia.modelmapper.uimodel.LayoutSchemaUiModel
import com.raltetia.roktux.viewmodel.layout.LayoutContract
import com.raltetia.roktux.viewmodel.layout.OfferUiState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * viewWidth, canScrollState and maxHeight are state objects owned by the caller and read here
 * during composition. A change to any of them, including the width this class writes itself,
 * recomposes the pager.
 */
internal class CarouselPagerPlaceable(
    private val component: CarouselDistributionComponent,
    private val model: LayoutSchemaUiModel.CarouselDistributionUiModel,
    private val breakpointIndex: Int,
    private val isPressed: Boolean,
    private val isDarkModeEnabled: Boolean,
    private val offerState: OfferUiState,
    private val viewWidth: MutableIntState,
    private val container: ContainerUiProperties,
    private val viewableItems: Int,
    private val pagerState: PagerState,
    private val canScrollState: MutableState<Boolean>,
    private val maxHeight: MutableState<Dp>,
    private val coroutineScope: CoroutineScope,
    private val onEventSent: (LayoutContract.LayoutEvent) -> Unit,
) {
    @Composable
    operator fun invoke() {
        // The listener lambda is remembered per viewWidth instance, so recompositions reuse the
        // same callback. A different state object gets a new lambda that writes to it.
        val modifier = component
            .modifierFactory
            .createModifier(
                ownModifiers = model.ownModifiers,
                conditionalTransitionModifiers = model.conditionalTransitionModifiers,
                breakpointIndex = breakpointIndex,
                isPressed = isPressed,
                isDarkModeEnabled = isDarkModeEnabled,
                offerState = offerState,
            )
            .then(
                Modifier.onSizeChanged(
                    onSizeChanged = remember(viewWidth) {
                        { size: IntSize -> viewWidth.intValue = size.width }
                    },
                ),
            )
        // Align when the slide doesn't fill the whole page
        val verticalAlignment = BiasAlignment.Vertical(container.alignmentBias)

        // The padding is computed from the last width the size listener stored, so after a resize
        // it catches up on the following composition. A null container gap means no spacing
        // between pages.
        HorizontalPager(
            state = pagerState,
            pageSize = carouselPageSize(viewableItems = viewableItems),
            contentPadding = getPeekThroughDimension(
                breakpointIndex = breakpointIndex,
                renderWidth = viewWidth.intValue,
                peekThroughSizeUiModel = model.peekThroughSizeUiModel,
                viewableItems = viewableItems,
            ),
            pageSpacing = container.gap ?: 0.dp,
            modifier = modifier,
            verticalAlignment = verticalAlignment,
            flingBehavior = PagerDefaults.flingBehavior(
                state = pagerState,
                pagerSnapDistance = PagerSnapDistance.atMost(
                    pages = viewableItems,
                ), // limits a fling to at most viewableItems pages
            ),
            userScrollEnabled = canScrollState.value,
        ) { page ->
            component.factory.CreateComposable(
                model = LayoutSchemaUiModel.MarketingUiModel(),
                modifier = Modifier.height(
                    maxHeight.value,
                ),
                isPressed = isPressed,
                offerState = offerState.copy(
                    currentOfferIndex = page,
                    totalOffers = viewableItems,
                ),
                isDarkModeEnabled = isDarkModeEnabled,
                breakpointIndex = breakpointIndex,
                onEventSent = {
                    coroutineScope.launch {
                        // A selected response option is only flagged when a single item is viewable per page
                        if (it is LayoutContract.LayoutEvent.ResponseOptionSelected) {
                            // With viewableItems = 1 the selection is copied with
                            // isReachHalfViewable = true. With 2 or more it is forwarded exactly
                            // as received.
                            if (viewableItems == 1) {
                                onEventSent(
                                    it.copy(isReachHalfViewable = true),
                                )
                            } else {
                                onEventSent(it)
                            }
                        } else {
                            // Every other event type is forwarded unchanged, still from inside the
                            // launched coroutine.
                            onEventSent(it)
                        }
                    }
                },
            )
        }
    }
}
