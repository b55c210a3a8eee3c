/*
 * Wraps a LayoutComponent in a ViewModel so that one dependency graph is shared by everything
 * using the same ViewModelStore and survives configuration changes. The factory only stores the
 * host's inputs. create builds a fresh LayoutComponent from them, passing them in declaration
 * order, and wraps it in the view model.
 */
package com.raltetia.roktux.viewmodel.component

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import coil.ImageLoader

import com.raltetia.roktux.RoktViewState
import com.raltetia.roktux.di.layout.LayoutComponent
import com.raltetia.roktux.event.RoktPlatformEventsWrapper
import com.raltetia.roktux.event.RoktUxEvent

import kotlinx.coroutines.CoroutineDispatcher

/** Keeps the layout's dependency graph for as long as the layout's store lives. */
class DIComponentViewModel(val component: LayoutComponent) : ViewModel() {

    @Suppress("LongParameterList")
    class DIComponentViewModelFactory(
        private val experienceResponse: String,
        private val location: String,
        private val startTimeStamp: Long,
        private val onUxEvent: (RoktUxEvent) -> Unit,
        private val onPlatformEvent: (RoktPlatformEventsWrapper) -> Unit,
        private val onViewStateChange: (RoktViewState) -> Unit,
        private val imageLoader: ImageLoader,
        private val offerIndex: Int,
        private val customStates: Map<String, Int>,
        private val offerStates: Map<String, Map<String, Int>>,
        private val handleUrlByApp: Boolean,
        private val edgeToEdgeDisplay: Boolean,
        private val mainDispatcher: CoroutineDispatcher,
        private val ioDispatcher: CoroutineDispatcher,
    ) : ViewModelProvider.Factory {
        /**
         * modelClass is ignored. A DIComponentViewModel is always returned under the unchecked
         * cast, so this factory only suits that class.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = DIComponentViewModel(
            LayoutComponent(
                experienceResponse, location, startTimeStamp, onUxEvent, onPlatformEvent, onViewStateChange,
                imageLoader, offerIndex, customStates, offerStates, handleUrlByApp, edgeToEdgeDisplay,
                mainDispatcher, ioDispatcher,
            ),
        ) as T
    }
}
