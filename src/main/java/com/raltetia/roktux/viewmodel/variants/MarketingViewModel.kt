/*
 * Holds the view state of one offer and passes its layout events on. The initial state is built
 * once in the constructor. It is a Success with the offer's layout, creative copy and the given
 * custom states, or an Error when no layout can be found. setEvent may update the custom-state
 * map, then sends the event into the effect channel for the layout to collect.
 */
package com.raltetia.roktux.viewmodel.variants

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.raltetia.modelmapper.uimodel.LayoutSchemaUiModel
import com.raltetia.roktux.viewmodel.base.BaseContract.BaseViewState
import com.raltetia.roktux.viewmodel.layout.LayoutContract.LayoutEvent
import com.raltetia.roktux.viewmodel.layout.LayoutExperience

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/** What one offer shows: its layout variant, its creative copy and its custom states. */
data class MarketingVariantUiState(
    val uiModel: LayoutSchemaUiModel,
    val creativeCopy: Map<String, String>,
    val customState: Map<String, Int>,
)

/** State of one offer; its events, but a user interaction, go on to the layout as [effect]s. */
class MarketingViewModel(
    experience: LayoutExperience,
    val currentOffer: Int,
    customStates: Map<String, Int>,
) : ViewModel() {
    /**
     * getOrNull turns an out-of-range index into null, for example 3 when there are three offers.
     * So a missing offer and an offer with a null layout both fall through to the same Error,
     * which names the index.
     */
    private val _viewState = MutableStateFlow(
        experience.offers.getOrNull(currentOffer)?.let { offer ->
            offer.layout?.let { BaseViewState.Success(MarketingVariantUiState(it, offer.creativeCopy, customStates)) }
        } ?: BaseViewState.Error(IndexOutOfBoundsException("No layout for offer $currentOffer")),
    )
    val viewState: StateFlow<BaseViewState<MarketingVariantUiState>> = _viewState.asStateFlow()

    /**
     * With BUFFERED, send returns without a waiting collector until the buffer fills.
     * receiveAsFlow hands each event to only one collector.
     */
    private val _effect = Channel<LayoutEvent>(Channel.BUFFERED)
    val effect: Flow<LayoutEvent> = _effect.receiveAsFlow()

    fun setEvent(event: LayoutEvent) {
        val state = _viewState.value
        // Custom state changes only in the Success state, but in the Error state the event is
        // still forwarded below. Adding the pair replaces an existing key: {a=1} plus (a to 2)
        // gives {a=2}.
        if (event is LayoutEvent.SetCustomState && state is BaseViewState.Success) {
            // A new Success with a copied state is assigned because a StateFlow emits only values
            // unequal to the current one. Setting a key to the value it already has therefore
            // emits nothing.
            _viewState.value = BaseViewState.Success(
                state.value.copy(customState = state.value.customState + (event.key to event.value)),
            )
        }
        // The layout reports the first interaction anywhere on it itself, on an offer too.
        if (event != LayoutEvent.UserInteracted) viewModelScope.launch { _effect.send(event) }
    }

    class MarketingViewModelFactory(
        private val experience: LayoutExperience,
        private val offerIndex: Int,
        private val customStates: Map<String, Int>,
    ) : ViewModelProvider.Factory {
        /**
         * create ignores modelClass and always builds a MarketingViewModel, so the cast holds only
         * when that class is requested.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            MarketingViewModel(experience, offerIndex, customStates) as T
    }
}
