/*
 * Draws an icon model as a Text glyph. The model's value is the text, styled by the modifier
 * factory with a fixed icon font family and placed using the model's own and conditional modifiers
 * followed by the caller's modifier. Nothing is composed when the value is empty.
 */
package com.raltetia.roktux.component

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.raltetia.modelmapper.uimodel.LayoutSchemaUiModel
import com.raltetia.roktux.viewmodel.layout.LayoutContract
import com.raltetia.roktux.viewmodel.layout.OfferUiState

internal class IconComponent(
    private val modifierFactory: ModifierFactory,
) : ComposableComponent<LayoutSchemaUiModel.IconUiModel> {
    @Composable
    @Suppress("LongParameterList")
    override fun Render(
        model: LayoutSchemaUiModel.IconUiModel,
        modifier: Modifier,
        isPressed: Boolean,
        offerState: OfferUiState,
        isDarkModeEnabled: Boolean,
        breakpointIndex: Int,
        onEventSent: (LayoutContract.LayoutEvent) -> Unit,
    ) {
        // An empty value composes nothing at all, so none of the model's modifiers, padding or
        // sizing appear.
        val hasText = model.value.isNotEmpty()
        if (hasText) {
            // The factory returns the text and the style together, and Text uses the returned text
            // rather than model.value directly.
            val iconTextProperties = modifierFactory.createTextStyle(
                text = model.value,
                textStyles = model.textStyles,
                breakpointIndex = breakpointIndex,
                isPressed = isPressed,
                isDarkModeEnabled = isDarkModeEnabled,
                offerState = offerState,
                fontFamily = "rokt-icons",
                onEventSent = onEventSent,
            )
            val iconModifier = modifierFactory.createModifier(
                ownModifiers = model.ownModifiers,
                conditionalTransitionModifiers = model.conditionalTransitionModifiers,
                breakpointIndex = breakpointIndex,
                isPressed = isPressed,
                isDarkModeEnabled = isDarkModeEnabled,
                offerState = offerState,
            ).then(modifier)
            Text(
                text = iconTextProperties.value,
                modifier = iconModifier,
                style = iconTextProperties.textStyle,
            )
        }
    }
}
