/*
 * Lays out the carousel in two subcomposition passes inside one SubcomposeLayout. The first pass
 * measures each offer page alone at its share of the width and writes the tallest height to
 * maxHeight. The second composes the pager, measures it with the full constraints and sizes the
 * layout to it. Effects keep the pager position and the offer state in step both ways.
 */
package com.raltetia.roktux.component

import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp

import com.raltetia.modelmapper.uimodel.LayoutSchemaUiModel
import com.raltetia.roktux.viewmodel.layout.LayoutContract.LayoutEvent
import com.raltetia.roktux.viewmodel.layout.OfferUiState

import kotlinx.coroutines.flow.drop

/**
 * Shows the offers in a pager, a breakpoint's number of them at a time. Every offer is first
 * measured unseen, so that all pages take the height of the tallest.
 */
internal class CarouselDistributionComponent(
    val factory: LayoutUiModelFactory,
    val modifierFactory: ModifierFactory,
) : ComposableComponent<LayoutSchemaUiModel.CarouselDistributionUiModel> {
    @Composable
    override fun Render(
        model: LayoutSchemaUiModel.CarouselDistributionUiModel,
        modifier: Modifier,
        isPressed: Boolean,
        offerState: OfferUiState,
        isDarkModeEnabled: Boolean,
        breakpointIndex: Int,
        onEventSent: (LayoutEvent) -> Unit,
    ) {
        val container = modifierFactory.createContainerUiProperties(model.containerProperties, breakpointIndex, isPressed)
        val viewableItems = getViewableItems(breakpointIndex, model.viewableItems, offerState.lastOfferIndex)
        val pagerState = rememberPagerState(initialPage = offerState.currentOfferIndex) { offerState.totalOffers }
        val viewWidth = remember { mutableIntStateOf(0) }
        val canScrollState = remember { mutableStateOf(true) }
        val maxHeight = remember { mutableStateOf(Dp.Unspecified) }
        val coroutineScope = rememberCoroutineScope()

        // Reruns whenever the viewable count changes, telling the layout how many offers show at
        // once and whether that is more than one.
        LaunchedEffect(viewableItems) {
            onEventSent(LayoutEvent.UpdateNoOfViewableItems(ViewableOffers(viewableItems, viewableItems > 1)))
        }
        // The page shown follows the state's offer index, and a swipe moves that index.
        LaunchedEffect(offerState.currentOfferIndex) { pagerState.animateScrollToPage(offerState.currentOfferIndex) }
        // drop(1) skips the settled page reported at start, so only a page the pager settles on
        // afterwards sends OfferShown.
        LaunchedEffect(pagerState) {
            snapshotFlow { pagerState.settledPage }.drop(1).collect { onEventSent(LayoutEvent.OfferShown(it)) }
        }

        // Pages get an equal slice of a bounded width and no height limit, so each reports its
        // natural height; for example, 900 px over 3 viewable items gives 300 px each.
        SubcomposeLayout(modifier) { constraints ->
            val pageConstraints = Constraints(
                maxWidth = if (constraints.hasBoundedWidth) constraints.maxWidth / viewableItems else Constraints.Infinity,
            )
            // Pages use their index as slot id and the pager uses the string "pager", so the two
            // passes never share a slot. With no offers, the tallest height is 0.
            val tallest = (0 until offerState.totalOffers).maxOfOrNull { page ->
                subcompose(page) {
                    CarouselSubcomposable(
                        this@CarouselDistributionComponent, isPressed, offerState, page, viewableItems,
                        isDarkModeEnabled, breakpointIndex,
                    )()
                }.maxOfOrNull { it.measure(pageConstraints).height } ?: 0
            } ?: 0
            // maxHeight is written only when the height is positive and has changed, so a repeat
            // measure with the same result doesn't update it again.
            if (tallest > 0 && maxHeight.value != tallest.toDp()) maxHeight.value = tallest.toDp()
            val pager = subcompose("pager") {
                CarouselPagerPlaceable(
                    this@CarouselDistributionComponent, model, breakpointIndex, isPressed, isDarkModeEnabled, offerState,
                    viewWidth, container, viewableItems, pagerState, canScrollState, maxHeight, coroutineScope, onEventSent,
                )()
            }.map { it.measure(constraints) }
            // The layout takes the largest width and height among the pager's placeables, all
            // placed at the origin.
            layout(pager.maxOfOrNull { it.width } ?: 0, pager.maxOfOrNull { it.height } ?: 0) {
                pager.forEach { it.place(0, 0) }
            }
        }
    }
}
