/*
 * Renders a group of offers for a navigation destination. Invoking it decodes the marketing
 * screen's arguments from the back stack entry, then draws one child per viewable item through the
 * component's factory. Each child gets offer state pointing at its own offer.
 */
package com.raltetia.roktux.component

import android.os.Bundle
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.serialization.decodeArguments
import com.raltetia.modelmapper.uimodel.LayoutSchemaUiModel
import com.raltetia.roktux.viewmodel.layout.LayoutContract
import com.raltetia.roktux.viewmodel.layout.OfferUiState
import kotlinx.serialization.ExperimentalSerializationApi

internal class GroupedDistributionComponentContent(
    private val viewableItems: Int,
    private val component: GroupedDistributionComponent,
    private val modifier: Modifier,
    private val isPressed: Boolean,
    private val offerState: OfferUiState,
    private val isDarkModeEnabled: Boolean,
    private val breakpointIndex: Int,
    private val onEventSent: (LayoutContract.LayoutEvent) -> Unit
) {
    @Composable
    @OptIn(ExperimentalSerializationApi::class)
    operator fun invoke(
        animatedVisibilityScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // A missing arguments bundle is replaced with an empty one, so the decoder always receives
        // a Bundle.
        val args = backStackEntry.arguments ?: Bundle()
        // Each declared argument's navigation type is passed on so the decoder can read that
        // argument from the bundle.
        val typeMap = backStackEntry.destination.arguments.mapValues { it.value.type }
        val screen = LayoutVariants.MarketingScreen.serializer().decodeArguments(args, typeMap)

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Offer indices run on from the screen's offer index. With offerIndex 4 and
            // viewableItems 3, the children show offers 4, 5 and 6, and each reports totalOffers
            // as 3.
            repeat(viewableItems) {
                component.factory.CreateComposable(
                    LayoutSchemaUiModel.MarketingUiModel(),
                    modifier,
                    isPressed,
                    offerState.copy(currentOfferIndex = screen.offerIndex + it, totalOffers = viewableItems),
                    isDarkModeEnabled,
                    breakpointIndex,
                    remember(viewableItems, onEventSent) {
                        // The handler is kept across recompositions and is rebuilt only when
                        // viewableItems or onEventSent changes.
                        GroupedDistributionEventHandler(viewableItems, onEventSent)
                    }
                )
            }
        }
    }
}
