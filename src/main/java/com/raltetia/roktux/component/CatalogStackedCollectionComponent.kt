/*
 * Renders a catalog stacked collection as a Compose Column whose children run top to bottom, using
 * the vertical arrangement and horizontal alignment resolved for the current breakpoint and press
 * state. The column's modifiers are built by ModifierFactory, followed by the caller's modifier
 * and then an intrinsic minimum width when stretching is requested. Stretching can be requested by
 * the container's own alignment or by any child's self-alignment, which sets remembered state
 * while the children are being composed. Each non-null child takes its weight and alignment from
 * its wrapped model and is rendered through LayoutUiModelFactory.
 */
package com.raltetia.roktux.component

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.width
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

internal class CatalogStackedCollectionComponent(
    private val factory: LayoutUiModelFactory,
    private val modifierFactory: ModifierFactory,
) : ComposableComponent<LayoutSchemaUiModel.CatalogStackedCollectionUiModel> {
    @Suppress("LongMethod")
    @Composable
    override fun Render(
        model: LayoutSchemaUiModel.CatalogStackedCollectionUiModel,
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

        // This flag is remembered across recompositions and is only ever set to true, inside the
        // Column content below. The write invalidates this composition, so the width constraint
        // takes effect on the following pass.
        var applyStretchWidth by remember {
            mutableStateOf(false)
        }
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
            .then(
                if ((containerUiProperties.alignmentBias == AlignmentUiModel.Stretch.bias) ||
                    applyStretchWidth
                ) {
                    // Fixes the column to its minimum intrinsic width, which for a Column is the
                    // largest minimum intrinsic width among its children.
                    Modifier.width(IntrinsicSize.Min)
                } else {
                    Modifier
                }
            )

        val alignmentBias = containerUiProperties.alignmentBias
        // Column has no stretch alignment, so a stretch bias falls back to the start bias for
        // positioning. Stretching itself is handled by the width modifier above.
        val horizontalAlignment = BiasAlignment.Horizontal(
            bias = if (alignmentBias == AlignmentUiModel.Stretch.bias) AlignmentUiModel.Start.bias else alignmentBias
        )
        val verticalArrangement = containerUiProperties.verticalArrangement
        Column(
            modifier = modifiers,
            verticalArrangement = verticalArrangement,
            horizontalAlignment = horizontalAlignment
        ) {
            // Null children are skipped, and the rest are emitted in list order from top to
            // bottom.
            model.children.forEach { child: LayoutSchemaUiModel? ->
                child?.let {
                    val lastChild = child.findWrappedChild()

                    var childModifier: Modifier = Modifier
                    val uiProperties =
                        modifierFactory.createContainerUiProperties(
                            containerProperties = lastChild.containerProperties,
                            breakpointIndex = breakpointIndex,
                            isPressed = isPressed,
                            focusManager = null
                        )

                    // Weight is a ColumnScope modifier, so weighted children share the leftover
                    // vertical space in proportion to their weights. For example, weights 1 and 3
                    // split it 25% and 75%.
                    uiProperties.weight?.let { weight ->
                        childModifier = childModifier.then(
                            Modifier.weight(weight)
                        )
                    }

                    // A stretch self-alignment does not align this child. It sets the shared flag
                    // instead, so a single stretched child changes the width of the whole column.
                    // Any other bias overrides horizontalAlignment for this child only.
                    uiProperties.selfAlignmentBias?.let { selfAlignmentBias ->
                        if (selfAlignmentBias == AlignmentUiModel.Stretch.bias) {
                            applyStretchWidth = true
                        } else {
                            childModifier = childModifier.then(
                                Modifier.align(BiasAlignment.Horizontal(selfAlignmentBias))
                            )
                        }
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
}
