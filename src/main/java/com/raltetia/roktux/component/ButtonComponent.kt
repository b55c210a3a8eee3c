/*
 * Draws a layout button and maps its press to one LayoutEvent. The button tracks its own press
 * through a remembered interaction source. That pressed flag, not the isPressed passed in, styles
 * the container and modifiers and is handed to each child built by LayoutUiModelFactory.
 * pressEvent chooses the event by the model's subtype, and a null result sends nothing.
 */
package com.raltetia.roktux.component

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier

import com.raltetia.modelmapper.uimodel.ButtonUiModel
import com.raltetia.modelmapper.uimodel.CatalogResponseButtonUiModel
import com.raltetia.modelmapper.uimodel.CloseButtonUiModel
import com.raltetia.modelmapper.uimodel.CreativeResponseUiModel
import com.raltetia.modelmapper.uimodel.StaticLinkUiModel
import com.raltetia.roktux.viewmodel.layout.LayoutContract.LayoutEvent
import com.raltetia.roktux.viewmodel.layout.OfferUiState

/**
 * Renders a button as a pressable box of its children, which draw in its pressed state while it
 * is held. A press selects the response option, closes the layout, opens the link or buys the
 * catalog item, by the button's kind.
 */
internal class ButtonComponent(
    private val factory: LayoutUiModelFactory,
    private val modifierFactory: ModifierFactory,
) : ComposableComponent<ButtonUiModel> {
    @Composable
    override fun Render(
        model: ButtonUiModel,
        modifier: Modifier,
        isPressed: Boolean,
        offerState: OfferUiState,
        isDarkModeEnabled: Boolean,
        breakpointIndex: Int,
        onEventSent: (LayoutEvent) -> Unit,
    ) {
        // Remembered, so the same source, and with it the pressed state, survives recomposition.
        val interactionSource = remember { MutableInteractionSource() }
        val pressed by interactionSource.collectIsPressedAsState()
        val container = modifierFactory.createContainerUiProperties(model.containerProperties, breakpointIndex, pressed, null)
        // The passed modifier is chained after the model's own modifiers, and the click handler
        // after both. Indication is null, so a press shows no ripple, and only the pressed styles
        // mark it.
        val modifiers = modifierFactory
            .createModifier(
                ownModifiers = model.ownModifiers,
                conditionalTransitionModifiers = model.conditionalTransitionModifiers,
                breakpointIndex = breakpointIndex,
                isPressed = pressed,
                isDarkModeEnabled = isDarkModeEnabled,
                offerState = offerState,
            ).then(modifier)
            .clickable(interactionSource, indication = null) { pressEvent(model)?.let(onEventSent) }
        // The container's bias values place the children inside the box; each child gets an empty
        // Modifier.
        Box(modifier = modifiers, contentAlignment = BiasAlignment(container.arrangementBias, container.alignmentBias)) {
            model.children.forEach { child ->
                factory.CreateComposable(child, Modifier, pressed, offerState, isDarkModeEnabled, breakpointIndex, onEventSent)
            }
        }
    }

    /**
     * The when has no else branch, so it must cover every kind of ButtonUiModel. A response button
     * with no option sends an empty id, and a catalog button with no item gives null, so its press
     * does nothing.
     */
    private fun pressEvent(model: ButtonUiModel): LayoutEvent? = when (model) {
        is CreativeResponseUiModel ->
            LayoutEvent.ResponseOptionSelected(model.responseOption?.id.orEmpty(), true, responseOption = model.responseOption, openLinks = model.openLinks)
        is CloseButtonUiModel -> LayoutEvent.DismissOverlay
        is StaticLinkUiModel -> LayoutEvent.OpenUrl(model.src, model.src, model.openLinks)
        is CatalogResponseButtonUiModel -> model.catalogItem?.let { LayoutEvent.CartItemInstantPurchase(it) }
    }
}
