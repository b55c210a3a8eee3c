/*
 * Defines the contract between the placement view model and its UI: the Events the UI sends in,
 * the state it renders (the experience JSON plus any restored view state), and the one-shot
 * Effects it must act on. The view model handles the Events and emits the Effects, and the UI
 * reacts to each Effect.
 */
package com.raltetia.roktsdk

import android.app.Activity
import com.raltetia.roktsdk.ui.CloseParentEvent
import com.raltetia.roktsdk.ui.OpenUrlEvent
import com.raltetia.roktux.RoktViewState
import com.raltetia.roktux.event.RoktPlatformEvent
import com.raltetia.roktux.event.RoktUxEvent
import java.lang.ref.WeakReference

class RoktSdkContract {
    data class SdkViewState(val experienceResponse: String, val viewState: RoktViewState?)

    sealed class Event {
        object XmlInitialLoad : Event()
        object ComposableInitialLoad : Event()
        data class UxEventSelected(val event: RoktUxEvent) : Event()
        data class PlatformEventSelected(val events: List<RoktPlatformEvent>) : Event()
        data class ViewStateChanged(val viewState: RoktViewState) : Event()
    }

    sealed class Effect {
        /**
         * Holds the Activity only weakly, so a pending effect does not keep a finished Activity
         * alive.
         */
        class StartModalActivity(val activity: WeakReference<Activity>, val partnerDataInfo: PartnerDataInfo, val pluginId: String) : Effect()
        /**
         * Internal and external link effects both expose the link's url through OpenUrlEvent, so a
         * collector can route either kind with one branch.
         */
        class OpenUrlInternal(val openLink: RoktUxEvent.OpenUrl) : Effect(), OpenUrlEvent {
            override val url get() = openLink.url
        }
        class OpenUrlExternal(val openLink: RoktUxEvent.OpenUrl) : Effect(), OpenUrlEvent {
            override val url get() = openLink.url
        }
        object CloseLayout : Effect(), CloseParentEvent
    }
}
