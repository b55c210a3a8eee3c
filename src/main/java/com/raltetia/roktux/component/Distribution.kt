package com.raltetia.roktux.component

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.pager.PageSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable

import com.raltetia.modelmapper.uimodel.PeekThroughSizeUiModel
import com.raltetia.roktux.viewmodel.layout.LayoutContract
import com.raltetia.roktux.viewmodel.layout.OfferUiState

/** How many offers a distribution shows at once, and whether it shows more than one. */
data class ViewableOffers(val viewableItems: Int, val finished: Boolean)

enum class LayoutStates { ResponseComplete }

/** A grouped distribution's events pass the response option filter of its group size. */
internal typealias GroupedDistributionEventHandler = ResponseOptionFilter

/** Offers shown at once at this breakpoint (the last given one above), never more than there are. */
internal fun getViewableItems(breakpointIndex: Int, viewableItems: List<Int>, lastOfferIndex: Int): Int =
    (viewableItems.getOrNull(breakpointIndex) ?: viewableItems.lastOrNull() ?: 1)
        .coerceAtMost(lastOfferIndex + 1).coerceAtLeast(1)

/** Pages of equal width, [viewableItems] of them side by side. */
internal fun carouselPageSize(viewableItems: Int): PageSize = object : PageSize {
    // Spacing sits only between pages, and integer division drops the remainder: 1000 px with 20
    // px spacing and 3 items gives (1000 - 40) / 3 = 320 px. [viewableItems] must be at least 1.
    override fun Density.calculateMainAxisPageSize(availableSpace: Int, pageSpacing: Int): Int =
        (availableSpace - pageSpacing * (viewableItems - 1)) / viewableItems
}

/** Room at the end of the pager where the next page peeks through; a percentage is of [renderWidth] (px). */
@Composable
internal fun getPeekThroughDimension(
    breakpointIndex: Int,
    renderWidth: Int,
    peekThroughSizeUiModel: List<PeekThroughSizeUiModel>,
    viewableItems: Int,
): PaddingValues {
    val density = LocalDensity.current
    // Uses this breakpoint's entry, or else the last one. A percentage of 10 on 1080 px is 108 px,
    // which is then turned into dp by the screen density.
    val end = when (val peek = peekThroughSizeUiModel.getOrNull(breakpointIndex) ?: peekThroughSizeUiModel.lastOrNull()) {
        is PeekThroughSizeUiModel.Fixed -> peek.value.dp
        is PeekThroughSizeUiModel.Percentage -> with(density) { (renderWidth * peek.value / 100f).toDp() }
        // No entries means no peek.
        null -> 0.dp
    }
    // With no viewable items there is no peek padding.
    return PaddingValues(end = if (viewableItems > 0) end else 0.dp)
}

/** The grouped distribution's one destination: the offers of a group, from the route's offer. */
@Suppress("LongParameterList")
internal fun NavGraphBuilder.navGraphBuilder(
    viewableItems: Int,
    factory: LayoutUiModelFactory,
    modifier: Modifier,
    isPressed: Boolean,
    offerState: OfferUiState,
    isDarkModeEnabled: Boolean,
    breakpointIndex: Int,
    onEventSent: (LayoutContract.LayoutEvent) -> Unit,
) {
    // A new GroupedDistributionComponent is created each time this destination composes, and it
    // takes the factory's own modifier factory.
    composable<LayoutVariants.MarketingScreen> { backStackEntry ->
        GroupedDistributionComponentContent(
            viewableItems,
            GroupedDistributionComponent(factory, factory.modifierFactory),
            modifier,
            isPressed,
            offerState,
            isDarkModeEnabled,
            breakpointIndex,
            onEventSent,
        )(this, backStackEntry)
    }
}
