/*
 * Renders one marketing variant of a layout by building a per-offer dependency scope, getting a
 * MarketingViewModel keyed by the current offer index, and drawing that view model's Success state
 * through the shared factory. Events from the drawn content and from the visibility and
 * interaction modifiers go to the view model, except in a measuring pass, where they go straight
 * to the caller. The view model's effects are forwarded to onEventSent only outside measuring
 * passes. Empty and Error states draw nothing.
 */
package com.raltetia.roktux.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.raltetia.modelmapper.uimodel.HeightUiModel
import com.raltetia.modelmapper.uimodel.LayoutSchemaUiModel
import com.raltetia.roktux.di.layout.LayoutComponent
import com.raltetia.roktux.di.layout.LocalLayoutComponent
import com.raltetia.roktux.di.variants.marketing.MarketingComponent
import com.raltetia.roktux.extensions.transformHeightForAllMatching
import com.raltetia.roktux.utils.componentVisibilityChange
import com.raltetia.roktux.utils.onUserInteractionDetected
import com.raltetia.roktux.viewmodel.base.BaseContract
import com.raltetia.roktux.viewmodel.layout.LayoutContract.LayoutEvent
import com.raltetia.roktux.viewmodel.layout.OfferUiState
import com.raltetia.roktux.viewmodel.variants.MarketingVariantUiState
import com.raltetia.roktux.viewmodel.variants.MarketingViewModel

/**
 * Drawing of the variant's inner ui model is handed to factory, so nested components render
 * through the same factory as the rest of the layout.
 */
class LayoutVariantMarketingComponent(
    private val factory: LayoutUiModelFactory,
) : ComposableComponent<LayoutSchemaUiModel.MarketingUiModel> {

    @Composable
    override fun Render(
        model: LayoutSchemaUiModel.MarketingUiModel,
        modifier: Modifier,
        isPressed: Boolean,
        offerState: OfferUiState,
        isDarkModeEnabled: Boolean,
        breakpointIndex: Int,
        onEventSent: (LayoutEvent) -> Unit,
    ) {
        // This is the layout-level scope from the composition local, and the per-offer marketing
        // scope below is built on top of it.
        val parentComponent: LayoutComponent = LocalLayoutComponent.current
        // Rebuilt when currentOfferIndex changes, so each offer's view model is made from its own
        // index and custom states; a change of custom states alone does not rebuild it.
        val marketingComponent: MarketingComponent = remember(offerState.currentOfferIndex) {
            // Custom states are looked up with the offer index as a string key. For example, index
            // 2 reads offerCustomStates["2"], and an offer with no entry gets an empty map.
            MarketingComponent(
                parentComponent,
                offerState.currentOfferIndex,
                offerState.offerCustomStates[offerState.currentOfferIndex.toString()] ?: emptyMap(),
            )
        }
        // The key gives each offer its own instance in the owner's store. Moving from offer 0 to
        // offer 1 yields a separate view model, and asking for offer 0 again returns the stored
        // one while the owner lives.
        val viewModel = viewModel<MarketingViewModel>(
            key = offerState.currentOfferIndex.toString(),
            factory = marketingComponent.get(MarketingViewModel.MarketingViewModelFactory::class.java),
        )
        // Collection runs only while the lifecycle is at least STARTED, and each new state
        // triggers recomposition.
        val state by viewModel.viewState.collectAsStateWithLifecycle()
        // A copy composed only to be measured drops its own events and leaves the offer's effects
        // to the copy shown.
        val sendEvent: (LayoutEvent) -> Unit = if (model.preRenderMeasure) onEventSent else viewModel::setEvent

        // Only Success emits any UI. Empty and Error add nothing, so this component takes no space
        // in those states.
        when (state) {
            BaseContract.BaseViewState.Empty -> {
            }

            is BaseContract.BaseViewState.Success -> {
                Column(
                    modifier = modifier.semantics { renderSemantics() },
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The explicit cast is needed because a delegated property is not smart-cast,
                    // and the generic argument is unchecked.
                    val viewState = (state as BaseContract.BaseViewState.Success<MarketingVariantUiState>)
                    // This is true only when some own modifier's default block has a MatchParent
                    // height. A null modifier list gives null, which the == true check turns into
                    // false.
                    val containsMatchParent = viewState.value.uiModel.ownModifiers?.any { it.default.height == HeightUiModel.MatchParent } == true
                    // For pre-render measuring, match-parent heights are measured as wrap-content
                    val updatedViewState =
                        if (model.preRenderMeasure && containsMatchParent) {
                            // Only uiModel is replaced here, and creativeCopy and customState are
                            // still read from the unchanged state further down.
                            viewState.value.copy(
                                uiModel =
                                    viewState.value.uiModel.transformHeightForAllMatching(
                                        predicate = { stateBlock ->
                                            stateBlock.default.height == HeightUiModel.MatchParent
                                        },
                                        newHeight = HeightUiModel.WrapContent,
                                    ),
                            )
                        } else {
                            viewState.value
                        }
                    // The visibility callback reports an offer as visible only when it is visible,
                    // not obscured and not incorrectly sized. Any one failing flag sends isVisible
                    // = false.
                    factory.CreateComposable(
                        model = updatedViewState.uiModel,
                        modifier = Modifier
                            .componentVisibilityChange(
                                { index, visibilityInfo ->
                                    sendEvent(
                                        LayoutEvent.OfferVisibilityChanged(
                                            offerIndex = index,
                                            isVisible = visibilityInfo.visible && !visibilityInfo.obscured && !visibilityInfo.incorrectlySized,
                                        ),
                                    )
                                },
                                viewModel.currentOffer,
                            )
                            .onUserInteractionDetected {
                                // Every detected interaction goes through sendEvent, so during a
                                // measuring pass it reaches the caller rather than the view model.
                                sendEvent(LayoutEvent.UserInteracted)
                            },
                        isPressed = isPressed,
                        offerState = offerState.copy(
                            creativeCopy = viewState.value.creativeCopy,
                            customState = viewState.value.customState
                        ),
                        isDarkModeEnabled = isDarkModeEnabled,
                        breakpointIndex = breakpointIndex,
                        onEventSent = sendEvent,
                    )
                }
            }

            is BaseContract.BaseViewState.Error -> {
            }
        }

        // The effect enters or leaves composition as preRenderMeasure changes, and collection
        // stops when it leaves.
        if (!model.preRenderMeasure) {
            // Keying on viewModel.effect restarts collection when a different offer's view model
            // supplies another flow, and the old collection is cancelled.
            LaunchedEffect(viewModel.effect) {
                // Each effect is passed unchanged to the caller, never back to the view model. The
                // collect call suspends until the effect is cancelled.
                viewModel.effect.collect { effect ->
                    onEventSent(effect)
                }
            }
        }
    }
}
