/*
 * Renders an overlay node as a full-screen box, tinted with the model's background, that hosts a
 * focusable Popup in which the node's single child is drawn. The child's position comes from bias
 * values that ModifierFactory computes for the current breakpoint and pressed state. Taps on the
 * popup's full-size area send DismissOverlay when the model allows it. Back presses arrive through
 * onDismissRequest instead, and a remembered flag shared by both paths keeps a backdrop tap and
 * that callback from both sending the event. The child is built by LayoutUiModelFactory and gets
 * the same offer state, dark mode flag, breakpoint and event callback.
 */
package com.raltetia.roktux.component

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties

import com.raltetia.modelmapper.uimodel.LayoutSchemaUiModel
import com.raltetia.roktux.viewmodel.layout.LayoutContract.LayoutEvent
import com.raltetia.roktux.viewmodel.layout.OfferUiState

/**
 * Holds no state of its own beyond the two factories; everything that changes per render lives
 * inside Render.
 */
internal class OverlayComponent(
    private val factory: LayoutUiModelFactory,
    private val modifierFactory: ModifierFactory
) : ComposableComponent<LayoutSchemaUiModel.OverlayUiModel> {
    @Composable
    override fun Render(
        model: LayoutSchemaUiModel.OverlayUiModel,
        modifier: Modifier,
        isPressed: Boolean,
        offerState: OfferUiState,
        isDarkModeEnabled: Boolean,
        breakpointIndex: Int,
        onEventSent: (LayoutEvent) -> Unit
    ) {
        // shared mutableState to keep track of taps on the backdrop
        var closedByBackdrop by remember { mutableStateOf(false) }
        // The overlay's own container properties, whose arrangementBias and alignmentBias become
        // the horizontal and vertical bias that place the child inside the popup.
        val ownContainerUiProperties = modifierFactory.createContainerUiProperties(
            model.containerProperties, breakpointIndex, isPressed
        )
        // Keep clear of the status bar unless the overlay is drawn edge to edge
        val insetsModifier = remember {
            // remember has no keys, so this choice is made once at first composition and kept even
            // if a later model changes edgeToEdgeDisplay.
            if (model.edgeToEdgeDisplay) Modifier else Modifier.statusBarsPadding()
        }
        // When createBackground returns null the backdrop is transparent, so the box still fills
        // the screen but shows what lies beneath.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .then(insetsModifier)
                .then(
                    Modifier.background(
                        color = modifierFactory.createBackground(
                            model.ownModifiers, breakpointIndex, isPressed, isDarkModeEnabled
                        ) ?: Color.Transparent
                    )
                ),
            contentAlignment = Alignment.TopStart
        ) {
            // dismissOnClickOutside is false because the popup content fills the screen; outside
            // taps are handled by the tap detector below, while back presses still reach
            // onDismissRequest.
            Popup(
                alignment = Alignment.TopStart,
                onDismissRequest = {
                    if (!closedByBackdrop) {
                        // Skipped once a backdrop tap has set the flag, since that tap has already
                        // sent the event.
                        onEventSent(LayoutEvent.DismissOverlay)
                    }
                },
                properties = PopupProperties(
                    focusable = true, dismissOnBackPress = true, dismissOnClickOutside = false
                )
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        // pointer handler for taps outside of the child
                        .pointerInput(Unit) {
                            detectTapGestures {
                                if (model.dismissOnClick) {
                                    // Nothing in this code clears the flag, so once it is set the
                                    // onDismissRequest path stays silent for the rest of this
                                    // composition.
                                    closedByBackdrop = true
                                    onEventSent(LayoutEvent.DismissOverlay)
                                }
                            }
                        }
                        .animateContentSize()
                        .then(other = modifier),
                    contentAlignment = BiasAlignment(
                        horizontalBias = ownContainerUiProperties.arrangementBias,
                        verticalBias = ownContainerUiProperties.alignmentBias,
                    )
                ) {
                    // Gains an align only when the child declares selfAlignmentBias, and the
                    // horizontal bias is fixed at 0. A bias of 1f, for example, puts the child at
                    // the bottom centre, whatever the overlay's own horizontal bias.
                    var childModifier: Modifier = Modifier
                    val alignment = modifierFactory.createContainerUiProperties(
                        model.child.containerProperties, breakpointIndex, isPressed
                    ).selfAlignmentBias
                    alignment?.let {
                        childModifier = childModifier.then(
                            BiasAlignment(
                                horizontalBias = 0f, verticalBias = it
                            ).let { biasAlignment -> Modifier.align(biasAlignment) })
                    }
                    // The empty tap detector consumes taps that land on the child, so they never
                    // reach the backdrop handler. It is applied before childModifier, and all
                    // other arguments are passed through unchanged.
                    factory.CreateComposable(
                        model = model.child, modifier = Modifier
                            // Click consumer
                            .pointerInput(Unit) {
                                // do NOT pass event to lower composable elements.
                                detectTapGestures {}
                            }
                            .then(childModifier),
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
