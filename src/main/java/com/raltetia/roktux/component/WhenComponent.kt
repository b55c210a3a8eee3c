/*
 * Shows a WhenUiModel's non-null children only while its predicates pass for the current
 * breakpoint, dark mode setting and offer state. The predicate result keys a remembered visibility
 * flag and a LaunchedEffect, which together drive one AnimatedVisibility per child using the
 * model's enter and exit transitions. Each child's content is built through the layout factory.
 */
package com.raltetia.roktux.component

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.raltetia.modelmapper.uimodel.LayoutSchemaUiModel
import com.raltetia.roktux.viewmodel.layout.LayoutContract
import com.raltetia.roktux.viewmodel.layout.OfferUiState

public class WhenComponent(
    private val factory: LayoutUiModelFactory,
    private val modifierFactory: ModifierFactory
) : ComposableComponent<LayoutSchemaUiModel.WhenUiModel> {

    @Composable
    override fun Render(
        model: LayoutSchemaUiModel.WhenUiModel,
        modifier: Modifier,
        isPressed: Boolean,
        offerState: OfferUiState,
        isDarkModeEnabled: Boolean,
        breakpointIndex: Int,
        onEventSent: (LayoutContract.LayoutEvent) -> Unit
    ) {
        // Recomputed on every recomposition; the Boolean keys both the remembered flag and the
        // effect below, so each change rebuilds the flag.
        val predicatesPass =
            evaluatePredicates(
                model.predicates,
                breakpointIndex,
                isDarkModeEnabled,
                offerState
            )

        // Without transitions the children start visible right away
        val animateTransition =
            remember(predicatesPass) {
                // With any transition set, the flag starts false even when predicates pass, so
                // AnimatedVisibility first composes hidden and the effect's later switch to true
                // plays the enter animation.
                mutableStateOf(
                    predicatesPass &&
                        model.transition.inTransition ==
                        EnterTransition.None &&
                        model.transition.outTransition ==
                        ExitTransition.None
                )
            }

        // Runs after composition whenever predicatesPass changes; with both transitions None the
        // flag already matches, so this write changes nothing.
        LaunchedEffect(predicatesPass) {
            animateTransition.value = predicatesPass
        }

        model.children.forEach { child ->
            if (child != null) {
                AnimatedVisibility(
                    visible = animateTransition.value,
                    modifier = modifier,
                    enter = model.transition.inTransition,
                    exit = model.transition.outTransition
                ) {
                    modifierFactory.createContainerUiProperties(
                        child.containerProperties,
                        breakpointIndex,
                        isPressed
                    )

                    // The child gets a fresh Modifier because the caller's modifier is already
                    // applied to each AnimatedVisibility wrapper, so every child's wrapper shares
                    // it.
                    factory.CreateComposable(
                        child,
                        Modifier,
                        isPressed,
                        offerState,
                        isDarkModeEnabled,
                        breakpointIndex,
                        onEventSent
                    )
                }
            }
        }
    }
}
