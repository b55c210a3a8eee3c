/*
 * Renders a column layout model as a Compose Column. It turns the model's container properties,
 * modifiers and scroll flag into modifiers and alignment, then draws each non-null child through
 * the factory with a modifier built for that child. Container properties are resolved once for the
 * column and once per child, for the current breakpoint and pressed state. A remembered flag is
 * shared by the column modifier and the child loop: when any child stretches itself, the flag
 * switches the column to minimum intrinsic width. The flag is set while the children compose, so
 * the width takes effect on the recomposition that follows.
 */
package com.raltetia.roktux.component

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier

import com.raltetia.modelmapper.uimodel.AlignmentUiModel
import com.raltetia.modelmapper.uimodel.LayoutSchemaUiModel
import com.raltetia.roktux.viewmodel.layout.LayoutContract
import com.raltetia.roktux.viewmodel.layout.OfferUiState

/**
 * Relies on the factory to draw children of any model type and on the modifier factory to resolve
 * styles and layout properties.
 */
internal class ColumnComponent(
    private val factory: LayoutUiModelFactory,
    private val modifierFactory: ModifierFactory,
) : ComposableComponent<LayoutSchemaUiModel.ColumnUiModel> {
    @Composable
    @Suppress("LongParameterList")
    override fun Render(
        model: LayoutSchemaUiModel.ColumnUiModel,
        modifier: Modifier,
        isPressed: Boolean,
        offerState: OfferUiState,
        isDarkModeEnabled: Boolean,
        breakpointIndex: Int,
        onEventSent: (LayoutContract.LayoutEvent) -> Unit,
    ) {
        // The column's alignment bias drives two things: the stretch handling below and the
        // horizontal alignment passed to Column.
        val containerProperties =
            modifierFactory.createContainerUiProperties(
                model.containerProperties,
                breakpointIndex,
                isPressed,
            )
        // Set once any child stretches, so the column takes the intrinsic width of its children.
        val isWidthIntrinsic = remember(model, breakpointIndex) { mutableStateOf(false) }
        // The model's own and conditional modifiers come first, then the caller's modifier, then
        // an optional width. Minimum intrinsic width applies when the column aligns with Stretch
        // or a child asked to stretch, so fillMaxWidth children match the widest child instead of
        // taking the whole available width.
        val columnModifier =
            modifierFactory
                .createModifier(
                    ownModifiers = model.ownModifiers,
                    conditionalTransitionModifiers = model.conditionalTransitionModifiers,
                    breakpointIndex = breakpointIndex,
                    isPressed = isPressed,
                    isDarkModeEnabled = isDarkModeEnabled,
                    offerState = offerState,
                ).then(modifier)
                .then(
                    if (containerProperties.alignmentBias == AlignmentUiModel.Stretch.bias ||
                        isWidthIntrinsic.value
                    ) {
                        Modifier.width(IntrinsicSize.Min)
                    } else {
                        Modifier
                    },
                )
        // The scroll state is remembered in composition, and scrolling is chained after any
        // intrinsic width constraint.
        val scrollable = if (model.isScrollable) Modifier.verticalScroll(rememberScrollState()) else Modifier
        val columnModifierWithScrollable = columnModifier.then(scrollable)
        // Column cannot align with a stretch bias, so Stretch falls back to Start here and the
        // stretching is done by fillMaxWidth on the children.
        val horizontalAlignment =
            if (containerProperties.alignmentBias == AlignmentUiModel.Stretch.bias) {
                BiasAlignment.Horizontal(AlignmentUiModel.Start.bias)
            } else {
                BiasAlignment.Horizontal(containerProperties.alignmentBias)
            }
        Column(
            modifier = columnModifierWithScrollable,
            verticalArrangement = containerProperties.verticalArrangement,
            horizontalAlignment = horizontalAlignment,
        ) {
            // Null children are skipped. Container properties are read from the wrapped child, but
            // the factory still receives the original item.
            model.children
                .filterNotNull()
                .forEach { item ->
                    val childModel = item.findWrappedChild()
                    var itemModifier: Modifier = Modifier
                    val childContainerProperties =
                        modifierFactory.createContainerUiProperties(
                            childModel.containerProperties,
                            breakpointIndex,
                            isPressed,
                        )
                    // Weight is added only when the child defines one, and inside the column it
                    // shares out the remaining height.
                    childContainerProperties.weight?.let { weight ->
                        itemModifier = itemModifier.then(Modifier.weight(weight))
                    }
                    // A child's own alignment overrides the column alignment for that child:
                    // Stretch makes it fill the width, and any other bias aligns it horizontally.
                    childContainerProperties.selfAlignmentBias?.let { alignmentBias ->
                        itemModifier =
                            when (alignmentBias) {
                                AlignmentUiModel.Stretch.bias -> {
                                    // This state write happens during composition and triggers
                                    // another pass that adds the intrinsic width. It is reset
                                    // only by a new model or breakpoint.
                                    isWidthIntrinsic.value = true
                                    itemModifier.then(Modifier.fillMaxWidth())
                                }

                                else -> {
                                    itemModifier.then(Modifier.align(BiasAlignment.Horizontal(alignmentBias)))
                                }
                            }
                    }
                    // Column-level Stretch adds fillMaxWidth to every child, including one that
                    // set its own alignment, and the intrinsic width keeps them all as wide as the
                    // widest child.
                    if (containerProperties.alignmentBias == AlignmentUiModel.Stretch.bias) {
                        itemModifier = itemModifier.then(Modifier.fillMaxWidth())
                    }
                    // Each child gets the same pressed, offer, dark-mode, breakpoint and event
                    // arguments as the column.
                    factory.CreateComposable(
                        item,
                        itemModifier,
                        isPressed,
                        offerState,
                        isDarkModeEnabled,
                        breakpointIndex,
                        onEventSent,
                    )
                }
        }
    }
}
