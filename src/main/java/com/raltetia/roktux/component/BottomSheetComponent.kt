/*
 * Shows a bottom sheet overlay that holds the model's child layout and reports events to the host
 * through onEventSent. The scrim color comes from the sheet's own background modifiers, and the
 * sheet shape comes from the child's modifiers at the current breakpoint. Back presses and scrim
 * taps send DismissOverlay instead of closing the sheet directly. The first pointer event or
 * dismiss request sets a remembered flag, which then sends UserInteracted once.
 */
package com.raltetia.roktux.component

import androidx.activity.compose.BackHandler
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.ModalBottomSheetProperties
import androidx.compose.material3.SheetValue
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.Density

import com.raltetia.modelmapper.uimodel.LayoutSchemaUiModel.BottomSheetUiModel
import com.raltetia.roktux.viewmodel.layout.LayoutContract.LayoutEvent
import com.raltetia.roktux.viewmodel.layout.OfferUiState

/**
 * Composable component for rendering bottom sheet overlays.
 *
 * @property factory Factory for creating bottom sheet content
 */
internal class BottomSheetComponent(
    val factory: LayoutUiModelFactory,
    private val modifierFactory: ModifierFactory,
) : ComposableComponent<BottomSheetUiModel> {

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    override fun Render(
        model: BottomSheetUiModel,
        modifier: Modifier,
        isPressed: Boolean,
        offerState: OfferUiState,
        isDarkModeEnabled: Boolean,
        breakpointIndex: Int,
        onEventSent: (LayoutEvent) -> Unit,
    ) {
        // May be null, in which case the sheet falls back to the Material default scrim color.
        val scrimColor = modifierFactory.createBackground(model.ownModifiers, breakpointIndex, isPressed, isDarkModeEnabled)
        // With partial expansion skipped, the sheet is only ever Expanded or Hidden. Any change to
        // Hidden is vetoed unless allowBackdropToClose is set.
        val sheetState =
            rememberModalBottomSheetState(
                skipPartiallyExpanded = true,
                confirmValueChange = { sheetValue ->
                    sheetValue != SheetValue.Hidden || model.allowBackdropToClose
                },
            )

        // The elvis operator covers the whole chain. For example, breakpointIndex 2 with a
        // two-entry modifier list gives getOrNull null, so the shape becomes RectangleShape.
        val shape =
            model.child.ownModifiers
                ?.getOrNull(breakpointIndex)
                ?.default
                ?.let { modifierFactory.createBackgroundShape(it) } ?: RectangleShape

        // Remembered so it survives recomposition, and it is never reset to false.
        var hasUserInteracted by remember { mutableStateOf(value = false) }

        // The container is transparent and the drag handle is empty, so the child draws all
        // visible sheet chrome. Top and bottom insets are added only when topPadding or
        // edgeToEdgeDisplay is set.
        ModalBottomSheet(
            onDismissRequest = {
                hasUserInteracted = true
                onEventSent(LayoutEvent.DismissOverlay)
            },
            modifier = modifier,
            sheetState = sheetState,
            shape = shape,
            containerColor = Color.Transparent,
            scrimColor = scrimColor ?: BottomSheetDefaults.ScrimColor,
            dragHandle = {},
            contentWindowInsets = {
                WindowInsets(
                    left = 0,
                    top = if (model.topPadding) WindowInsets.statusBars.getTop(Density(1f)) else 0,
                    right = 0,
                    bottom = if (model.edgeToEdgeDisplay) WindowInsets.navigationBars.getBottom(Density(1f)) else 0,
                )
            },
            properties = ModalBottomSheetProperties(shouldDismissOnBackPress = false),
        ) {
            // The sheet's own back handling is turned off through its properties, so a back press
            // only sends DismissOverlay. Unlike onDismissRequest, it does not mark the user as
            // interacted.
            BackHandler {
                onEventSent(LayoutEvent.DismissOverlay)
            }

            // Pads the child above the navigation bar only when edge-to-edge display is on.
            val edgeToEdgeInsetsModifier = remember {
                if (model.edgeToEdgeDisplay) {
                    Modifier.navigationBarsPadding()
                } else {
                    Modifier
                }
            }

            factory.CreateComposable(
                model = model.child,
                modifier = Modifier
                    .animateContentSize()
                    // Marks the sheet as interacted with once a pointer event reaches it
                    .pointerInput(Unit) {
                        // Waits for a single event in the Initial pass, before children can
                        // consume it. After that the block returns, so later events are not
                        // observed.
                        awaitPointerEventScope {
                            awaitPointerEvent(PointerEventPass.Initial)
                            hasUserInteracted = true
                        }
                    }
                    .then(other = edgeToEdgeInsetsModifier),
                isPressed = isPressed,
                offerState = offerState,
                isDarkModeEnabled = isDarkModeEnabled,
                breakpointIndex = breakpointIndex,
                onEventSent = onEventSent,
            )

            // LaunchedEffect keyed on Unit runs once when this branch enters composition. Because
            // the flag never clears, UserInteracted is sent a single time.
            if (hasUserInteracted) {
                LaunchedEffect(Unit) {
                    onEventSent(LayoutEvent.UserInteracted)
                }
            }
        }
    }
}
