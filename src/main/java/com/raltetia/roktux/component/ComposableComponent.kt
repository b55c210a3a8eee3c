/*
 * Contract that each layout node renderer implements.
 */
package com.raltetia.roktux.component

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.raltetia.modelmapper.uimodel.LayoutSchemaUiModel
import com.raltetia.roktux.viewmodel.layout.LayoutContract
import com.raltetia.roktux.viewmodel.layout.OfferUiState

/** Draws one kind of layout node. */
interface ComposableComponent<T : LayoutSchemaUiModel> {
    /**
     * Called with the node, the caller's pressed state, the offer state, the dark mode flag and
     * the breakpoint index; user actions leave through onEventSent as LayoutEvents.
     */
    @Composable
    @Suppress("LongParameterList")
    fun Render(
        model: T,
        modifier: Modifier,
        isPressed: Boolean,
        offerState: OfferUiState,
        isDarkModeEnabled: Boolean,
        breakpointIndex: Int,
        onEventSent: (LayoutContract.LayoutEvent) -> Unit,
    )
}
