/*
 * Shows a group of offers as a NavHost with one MarketingScreen destination per offer index,
 * starting on the current offer. When the target offer index changes, it takes focus and fades the
 * host out. At the end of the fade-out it navigates to the target screen and fades back in. It
 * also reports the viewable item count and the completed layout state. If it has no
 * ViewModelStoreOwner or cannot attach one, it sends a fatal UiException and renders nothing.
 */
package com.raltetia.roktux.component

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.focusable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.isTraversalGroup
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController

import com.raltetia.modelmapper.uimodel.LayoutSchemaUiModel
import com.raltetia.modelmapper.uimodel.TransitionUiModel
import com.raltetia.roktux.utils.AnimationState
import com.raltetia.roktux.utils.fadeInOutAnimationModifier
import com.raltetia.roktux.viewmodel.layout.LayoutContract.LayoutEvent
import com.raltetia.roktux.viewmodel.layout.OfferUiState

internal class GroupedDistributionComponent(
    val factory: LayoutUiModelFactory,
    private val modifierFactory: ModifierFactory,
) : ComposableComponent<LayoutSchemaUiModel.GroupedDistributionUiModel> {

    @Composable
    override fun Render(
        model: LayoutSchemaUiModel.GroupedDistributionUiModel,
        modifier: Modifier,
        isPressed: Boolean,
        offerState: OfferUiState,
        isDarkModeEnabled: Boolean,
        breakpointIndex: Int,
        onEventSent: (LayoutEvent) -> Unit,
    ) {
        val navController = rememberNavController()
        // Keyed on the current offer index and used only as the NavHost start destination.
        val currentOfferScreen = remember(offerState.currentOfferIndex) {
            LayoutVariants.MarketingScreen(offerState.currentOfferIndex)
        }
        // Not saveable, so after recreation the animation always starts from Show.
        val animationState = remember { mutableStateOf(AnimationState.Show) }
        val focusRequester = remember { FocusRequester() }
        // Saveable so recreation does not repeat the focus request and fade-out; keyed on the
        // target, so each new target offer is faded to once.
        var targetOfferRendered by rememberSaveable(offerState.targetOfferIndex) { mutableStateOf(false) }

        // Restarts for each new target index; the saved flag stops a repeat focus request and
        // fade-out when this composable is recreated.
        LaunchedEffect(offerState.targetOfferIndex) {
            if (!targetOfferRendered) {
                focusRequester.requestFocus()
                targetOfferRendered = true

                animationState.value = AnimationState.Hide
            }
        }

        // The same count drives the reported event and the nav graph built below.
        val viewableItems = getViewableItems(breakpointIndex, model.viewableItems, offerState.lastOfferIndex)
        // The event is sent again whenever the count changes, with finished true only above one
        // item: 1 gives false, 3 gives true.
        LaunchedEffect(viewableItems) {
            onEventSent(
                LayoutEvent.UpdateNoOfViewableItems(
                    viewableOffers = ViewableOffers(
                        viewableItems = viewableItems,
                        finished = viewableItems > 1,
                    ),
                ),
            )
        }

        val viewModelStoreOwner = LocalViewModelStoreOwner.current

        if (viewModelStoreOwner == null) {
            // NavHost cannot run without a ViewModelStoreOwner; report it as a fatal UI error instead of crashing.
            val error = IllegalStateException(
                "NavHost requires a ViewModelStoreOwner to be provided via LocalViewModelStoreOwner",
            )

            onEventSent(
                LayoutEvent.UiException(
                    error,
                    isFatal = true,
                ),
            )
            // Returning here skips the NavHost and the ResponseComplete effect, but the effects
            // launched above still run.
            return
        }

        try {
            // Any exception from attaching the store is reported as fatal, and the composable
            // returns before the NavHost is built.
            navController.setViewModelStore(viewModelStoreOwner.viewModelStore)
        } catch (cause: Exception) {
            onEventSent(LayoutEvent.UiException(cause, isFatal = true))
            return
        }

        val newModifier = modifierFactory.createModifier(
            ownModifiers = model.ownModifiers,
            conditionalTransitionModifiers = model.conditionalTransitionModifiers,
            breakpointIndex = breakpointIndex,
            isPressed = isPressed,
            isDarkModeEnabled = isDarkModeEnabled,
            offerState = offerState,
        )

        // Other transition types cast to null, which gives a zero duration below.
        val transition = model.transition as? TransitionUiModel.FadeInOutTransition

        // The duration is halved for this modifier, so a 600 fade transition gives 300 here; a
        // missing transition gives 0.
        val animationModifier = newModifier.fadeInOutAnimationModifier(
            animationState = animationState.value,
            duration = (transition?.duration ?: 0) / 2,
            onAnimationEnd = {
                if (animationState.value == AnimationState.Hide) {
                    navController.navigate(LayoutVariants.MarketingScreen(offerState.targetOfferIndex))
                    // Switching back to Show starts the fade-in on the new screen.
                    animationState.value = AnimationState.Show
                }
            },
        )

        // focusRequester comes before focusable, so the focus request in the effect above lands on
        // this node.
        val finalModifier = animationModifier
            .animateContentSize()
            .then(modifier)
            .semantics {
                // Both labels follow the current offer index, not the target.
                contentDescription = "OfferScreen-${offerState.currentOfferIndex}"
                testTag = "OfferScreen-${offerState.currentOfferIndex}"
                isTraversalGroup = true
            }
            .focusRequester(focusRequester)
            .focusable()

        // Built-in transitions are off because the fade is done by the modifier.
        NavHost(
            navController = navController,
            startDestination = currentOfferScreen,
            modifier = finalModifier,
            enterTransition = { EnterTransition.None },
            exitTransition = { ExitTransition.None },
        ) {
            // Destinations get a plain Modifier, so the host's animation, semantics and focus
            // modifiers are not applied again to each screen.
            navGraphBuilder(
                viewableItems = viewableItems,
                factory = factory,
                modifier = Modifier,
                isPressed = isPressed,
                offerState = offerState,
                isDarkModeEnabled = isDarkModeEnabled,
                breakpointIndex = breakpointIndex,
                onEventSent = onEventSent,
            )
        }

        // Keyed on Unit, so it is sent once when this composable enters composition.
        LaunchedEffect(Unit) {
            onEventSent(LayoutEvent.UpdateLayoutState(LayoutStates.ResponseComplete))
        }
    }
}
