package com.raltetia.roktux.viewmodel.layout

import com.raltetia.modelmapper.uimodel.CatalogItemModel
import com.raltetia.modelmapper.uimodel.LayoutSchemaUiModel
import com.raltetia.network.model.NetworkResponseOption
import com.raltetia.modelmapper.uimodel.OpenLinks
import com.raltetia.roktux.component.LayoutStates
import com.raltetia.roktux.component.ViewableOffers

/** Events the layout's components send to [LayoutViewModel], and the effects it answers with. */
object LayoutContract {
    sealed class LayoutEvent {
        /**
         * Loads the response only while the state is Empty, so repeats are ignored.
         */
        object LayoutInitialised : LayoutEvent()
        object LayoutReady : LayoutEvent()
        object LayoutInteractive : LayoutEvent()
        /**
         * Sent again on every touch, with no deduplication.
         */
        object UserInteracted : LayoutEvent()
        object DismissOverlay : LayoutEvent()
        /** A response option pressed: [responseOption] of the offer, its link opening as [openLinks]. */
        data class ResponseOptionSelected(
            val responseOptionId: String,
            val isSelected: Boolean,
            val isReachHalfViewable: Boolean = false,
            val responseOption: NetworkResponseOption? = null,
            val openLinks: OpenLinks = OpenLinks.Externally,
        ) : LayoutEvent()
        data class CartItemInstantPurchase(val catalogItem: CatalogItemModel) : LayoutEvent()
        /**
         * Overwrites any earlier value of the same key.
         */
        data class SetCustomState(val key: String, val value: Int) : LayoutEvent()
        /**
         * viewableItems sets how far the next offer steps.
         */
        data class UpdateNoOfViewableItems(val viewableOffers: ViewableOffers) : LayoutEvent()

        /** A distribution moved to [offerIndex] by itself (a carousel swiped). */
        data class OfferShown(val offerIndex: Int) : LayoutEvent()
        /**
         * Non-fatal exceptions are dropped; fatal ones close the layout with a failure.
         */
        data class UiException(val throwable: Throwable, val isFatal: Boolean) : LayoutEvent()
        /**
         * Any value records the plugin's impression, once.
         */
        data class UpdateLayoutState(val layoutState: LayoutStates) : LayoutEvent()
        /**
         * Only isVisible = true counts. offerIndex indexes the response's slots, and an index out
         * of range is ignored.
         */
        data class OfferVisibilityChanged(val offerIndex: Int, val isVisible: Boolean) : LayoutEvent()

        /** A link to open; [responseUrl] when it is a response option's, which moves on once closed. */
        data class OpenUrl(val url: String, val id: String, val type: OpenLinks, val responseUrl: Boolean = false) : LayoutEvent()
    }

    /**
     * The layout view model sends at most one Close.
     */
    sealed class LayoutEffect {
        /** Plays the exit animation, then runs [onComplete]. */
        data class Close(val onComplete: () -> Unit) : LayoutEffect()
        /**
         * onClose also records the end of a response option's visit.
         */
        data class OpenUrlInternal(val url: String, val onClose: () -> Unit) : LayoutEffect()
        data class OpenUrlExternal(val url: String, val onClose: () -> Unit) : LayoutEffect()
    }
}

/** What the layout shows: its root model and the offer state. */
data class LayoutUiState(
    val model: LayoutSchemaUiModel,
    val offerUiState: OfferUiState,
)

/**
 * The offers' state: the one shown first ([currentOfferIndex]; a distribution hands each child
 * the offer it shows there), the one to move to, the last one, how many show at once, the custom
 * states, the shown offer's creative copy and the breakpoints (name to minimum width, dp).
 */
data class OfferUiState(
    val currentOfferIndex: Int = 0,
    val targetOfferIndex: Int = 0,
    val lastOfferIndex: Int = 0,
    val totalOffers: Int = 0,
    val viewableItems: Int = 1,
    val customState: Map<String, Int> = emptyMap(),
    val offerCustomStates: Map<String, Map<String, Int>> = emptyMap(),
    val creativeCopy: Map<String, String> = emptyMap(),
    val breakpoints: Map<String, Float> = emptyMap(),
)
