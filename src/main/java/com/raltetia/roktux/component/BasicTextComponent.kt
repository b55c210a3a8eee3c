/*
 * Renders one text node of a layout schema with Compose Text. The node's string is resolved
 * against the offer state and its viewable items, and then the modifier factory turns that string
 * into styled text, a text style and a line limit. The factory's own modifiers go first in the
 * chain, followed by the caller's modifier.
 */
package com.raltetia.roktux.component

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import com.raltetia.modelmapper.uimodel.LayoutSchemaUiModel
import com.raltetia.roktux.utils.getValue
import com.raltetia.roktux.viewmodel.layout.LayoutContract
import com.raltetia.roktux.viewmodel.layout.OfferUiState

public class BasicTextComponent(
    private val modifierFactory: ModifierFactory
) : ComposableComponent<LayoutSchemaUiModel.BasicTextUiModel> {
    @Composable
    override fun Render(
        model: LayoutSchemaUiModel.BasicTextUiModel,
        modifier: Modifier,
        isPressed: Boolean,
        offerState: OfferUiState,
        isDarkModeEnabled: Boolean,
        breakpointIndex: Int,
        onEventSent: (LayoutContract.LayoutEvent) -> Unit,
    ) {
        // Returning here on a null value skips the style and modifier work, so nothing is
        // composed.
        val content = getValue(
            node = model.value,
            offerState = offerState,
            viewableViews = offerState.viewableItems,
        ) ?: return
        // An empty string still reaches this call, because the emptiness check below only guards
        // the drawing.
        val textState = modifierFactory.createTextStyle(
            text = content,
            textStyles = model.textStyles,
            breakpointIndex = breakpointIndex,
            isPressed = isPressed,
            isDarkModeEnabled = isDarkModeEnabled,
            offerState = offerState,
            transitionTextStyles = model.conditionalTransitionTextStyling,
            onEventSent = onEventSent
        )

        if (content.isNotEmpty()) {
            // Text that runs past textState.lineLimit lines is cut off with an ellipsis.
            Text(
                text = textState.value,
                modifier = modifierFactory.createModifier(
                    model.ownModifiers,
                    model.conditionalTransitionModifiers,
                    breakpointIndex,
                    isPressed,
                    isDarkModeEnabled,
                    offerState,
                ).then(modifier),
                style = textState.textStyle,
                overflow = TextOverflow.Ellipsis,
                maxLines = textState.lineLimit
            )
        }
    }
}
