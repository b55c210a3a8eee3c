package com.raltetia.roktux.component

import com.raltetia.roktux.viewmodel.layout.LayoutContract.LayoutEvent

/**
 * Forwards layout events to [onEventSent].
 *
 * When only one item is viewable, ResponseOptionSelected events are forwarded
 * with isSelected set to true. All other events pass through unchanged.
 */
internal class ResponseOptionFilter(
    private val viewableItems: Int,
    private val onEventSent: (LayoutEvent) -> Unit,
) : (LayoutEvent) -> Unit {
    override fun invoke(event: LayoutEvent) {
        when (event) {
            is LayoutEvent.ResponseOptionSelected -> {
                // With one viewable item, selection is always forced on, so it cannot be turned
                // off.
                if (viewableItems == 1) {
                    onEventSent(event.copy(isSelected = true))
                } else {
                    onEventSent(event)
                }
            }
            else -> {
                onEventSent(event)
            }
        }
    }
}
