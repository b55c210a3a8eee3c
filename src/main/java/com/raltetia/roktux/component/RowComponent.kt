package com.raltetia.roktux.component

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import com.raltetia.modelmapper.uimodel.AlignmentUiModel
import com.raltetia.modelmapper.uimodel.LayoutSchemaUiModel
import com.raltetia.roktux.viewmodel.layout.LayoutContract
import com.raltetia.roktux.viewmodel.layout.OfferUiState

internal class RowComponent(
    private val factory: LayoutUiModelFactory,
    private val modifierFactory: ModifierFactory,
) : ComposableComponent<LayoutSchemaUiModel.RowUiModel> {

    @Composable
    override fun Render(
        model: LayoutSchemaUiModel.RowUiModel,
        modifier: Modifier,
        isPressed: Boolean,
        offerState: OfferUiState,
        isDarkModeEnabled: Boolean,
        breakpointIndex: Int,
        onEventSent: (LayoutContract.LayoutEvent) -> Unit
    ) {
        val containerProperties = modifierFactory.createContainerUiProperties(
            containerProperties = model.containerProperties,
            breakpointIndex = breakpointIndex,
            isPressed = isPressed,
        )
        // Set while the children compose, after the Row modifier has already been built. Writing
        // this state triggers a recomposition, and only then is the intrinsic height applied.
        // A new model or breakpoint starts it at false again.
        var hasStretchChild by remember(model, breakpointIndex) { mutableStateOf(false) }
        Row(
            modifier = modifierFactory.createModifier(
                ownModifiers = model.ownModifiers,
                conditionalTransitionModifiers = model.conditionalTransitionModifiers,
                breakpointIndex = breakpointIndex,
                isPressed = isPressed,
                isDarkModeEnabled = isDarkModeEnabled,
                offerState = offerState,
            )
                .then(modifier)
                .then(
                    if (containerProperties.alignmentBias == AlignmentUiModel.Stretch.bias || hasStretchChild) {
                        // Sizes the row to its tallest child's minimum intrinsic height. This
                        // gives fillMaxHeight in the children a finite height to fill, instead of
                        // the row's full maximum height.
                        Modifier.height(IntrinsicSize.Min)
                    } else {
                        Modifier
                    }
                )
                .then(
                    if (model.isScrollable) {
                        // The scroll state is remembered per row, so the scroll position survives
                        // recomposition.
                        Modifier.horizontalScroll(rememberScrollState())
                    } else {
                        Modifier
                    }
                ),
            horizontalArrangement = containerProperties.horizontalArrangement,
            verticalAlignment = BiasAlignment.Vertical(
                if (containerProperties.alignmentBias == AlignmentUiModel.Stretch.bias) {
                    AlignmentUiModel.Start.bias // If Stretch is in the top level then in the children each one should have its own stretch or the default one (Start)
                } else {
                    containerProperties.alignmentBias
                }
            )
        ) {
            model.children.forEach { child ->
                if (child != null) {
                    // Weight and self-alignment come from the wrapped child's container
                    // properties. The outer child is still what gets rendered with the
                    // resulting modifier.
                    with(child.findWrappedChild()) {
                        var childModifier: Modifier = Modifier
                        val properties = modifierFactory.createContainerUiProperties(
                            containerProperties = this.containerProperties,
                            breakpointIndex = breakpointIndex,
                            isPressed = isPressed,
                        )
                        properties.weight?.let {
                            // Weight is only available in RowScope. It divides the remaining width
                            // among the weighted children in proportion to their weights.
                            childModifier = childModifier.then(Modifier.weight(it))
                        }

                        properties.selfAlignmentBias?.let {
                            if (it == AlignmentUiModel.Stretch.bias) {
                                // A single stretched child is enough to switch the whole row to
                                // intrinsic height.
                                hasStretchChild = true
                                childModifier = childModifier.then(Modifier.fillMaxHeight())
                            } else {
                                childModifier =
                                    childModifier.then(Modifier.align(BiasAlignment.Vertical(bias = it)))
                            }
                        }

                        // if the children of a horizontal stack with alignment property as stretch
                        // then all children should have the max height
                        if (containerProperties.alignmentBias == AlignmentUiModel.Stretch.bias) {
                            // This applies even when the child also set its own alignment, so a
                            // stretched row fills every child's height.
                            childModifier = childModifier.then(Modifier.fillMaxHeight())
                        }

                        // Create and render the child
                        factory.CreateComposable(
                            model = child,
                            modifier = childModifier,
                            isPressed = isPressed,
                            offerState = offerState,
                            isDarkModeEnabled = isDarkModeEnabled,
                            breakpointIndex = breakpointIndex,
                            onEventSent = onEventSent
                        )
                    }
                }
            }
        }
    }
}
