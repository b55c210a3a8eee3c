package com.raltetia.core.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/** What a screen shows: loading, its model, or an error. */
sealed class BaseViewState<out T> {
    object Loading : BaseViewState<Nothing>()
    data class Success<T>(val model: T) : BaseViewState<T>()
    data class Error(val throwable: Throwable) : BaseViewState<Nothing>()
}

/**
 * A view model fed with events, publishing a view state and one-off effects.
 */
abstract class BaseViewModel<Event, State, Effect> : ViewModel() {
    /**
     * Starts as Loading until setSuccessState or a failing safeLaunch changes it.
     */
    private val state = MutableStateFlow<BaseViewState<State>>(BaseViewState.Loading)
    val viewState: StateFlow<BaseViewState<State>> = state.asStateFlow()

    /**
     * Buffered, so effects queue while nothing collects. receiveAsFlow hands each effect to one
     * collector only, and trySend drops it when the buffer is full.
     */
    private val effects = Channel<Effect>(Channel.BUFFERED)
    val effect: Flow<Effect> = effects.receiveAsFlow()

    abstract suspend fun handleEvents(event: Event)

    fun sendEvent(event: Event) {
        // Each event runs in its own coroutine, so handling of events can overlap and finish out
        // of order.
        safeLaunch { handleEvents(event) }
    }

    fun setEffect(builder: () -> Effect) {
        effects.trySend(builder())
    }

    /**
     * StateFlow ignores a value equal to the current one, so an equal Success emits nothing.
     */
    fun setSuccessState(model: State) {
        state.value = BaseViewState.Success(model)
    }

    /** A failure of the block becomes the error state. */
    fun safeLaunch(block: suspend CoroutineScope.() -> Unit): Job =
        viewModelScope.launch(CoroutineExceptionHandler { _, e -> state.value = BaseViewState.Error(e) }, block = block)

    /** A failure of the block is dropped; the state stays. */
    fun safeLaunchWithCatch(block: suspend CoroutineScope.() -> Unit): Job =
        viewModelScope.launch { runCatching { block() } }
}
