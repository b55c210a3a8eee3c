/*
 * Renders a box layout model as a Compose Box that stacks its children on top of each other.
 * Content alignment comes from the container's biases for the current breakpoint and press state.
 * The model's own and conditional transition modifiers are built first, then the caller's modifier
 * is appended. Each non-null child gets its own alignment and is rendered through
 * LayoutUiModelFactory with the same state and event callback.
 */
package com.raltetia.roktux.component

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier

import com.raltetia.modelmapper.uimodel.LayoutSchemaUiModel
import com.raltetia.roktux.viewmodel.layout.LayoutContract
import com.raltetia.roktux.viewmodel.layout.OfferUiState

internal class BoxComponent(
    private val factory: LayoutUiModelFactory,
    private val modifierFactory: ModifierFactory,
) : ComposableComponent<LayoutSchemaUiModel.BoxUiModel> {
    @Composable
    override fun Render(
        model: LayoutSchemaUiModel.BoxUiModel,
        modifier: Modifier,
        isPressed: Boolean,
        offerState: OfferUiState,
        isDarkModeEnabled: Boolean,
        breakpointIndex: Int,
        onEventSent: (LayoutContract.LayoutEvent) -> Unit
    ) {
        val containerUiProperties =
            modifierFactory.createContainerUiProperties(
                model.containerProperties,
                breakpointIndex,
                isPressed,
                null
            )
        // The model's modifiers come first and the incoming modifier is chained after them.
        val modifiers = modifierFactory
            .createModifier(
                ownModifiers = model.ownModifiers,
                conditionalTransitionModifiers = model.conditionalTransitionModifiers,
                breakpointIndex = breakpointIndex,
                isPressed = isPressed,
                isDarkModeEnabled = isDarkModeEnabled,
                offerState = offerState,
                focusManager = null
            ).then(modifier)

        // BiasAlignment takes horizontal bias first and vertical second, so arrangementBias
        // positions content horizontally and alignmentBias positions it vertically.
        val contentAlignment = BiasAlignment(containerUiProperties.arrangementBias, containerUiProperties.alignmentBias)
        Box(modifier = modifiers, contentAlignment = contentAlignment) {
            // Null entries are skipped. The rest keep list order, so later children draw over
            // earlier ones.
            model.children.forEach { child: LayoutSchemaUiModel? ->
                if (child == null) return@forEach
                // Alignment is read from the model returned by findWrappedChild, but the child
                // itself is what gets rendered below.
                val lastChild = child.findWrappedChild()
                var childModifier: Modifier = Modifier

                val alignment =
                    modifierFactory
                        .createContainerUiProperties(
                            containerProperties = lastChild.containerProperties,
                            breakpointIndex = breakpointIndex,
                            isPressed = isPressed,
                            focusManager = null
                        ).selfAlignmentBias
                // One bias is used for both axes, so -1 puts the child in the top-start corner and
                // 0 centres it. A null bias leaves the box's contentAlignment in charge.
                alignment?.let {
                    childModifier = childModifier.then(
                        Modifier.align(BiasAlignment(it, it))
                    )
                }

                factory.CreateComposable(
                    model = child,
                    modifier = childModifier,
                    isPressed = isPressed,
                    offerState = offerState,
                    isDarkModeEnabled = isDarkModeEnabled,
                    onEventSent = onEventSent,
                    breakpointIndex = breakpointIndex
                )
            }
        }
    }
}
