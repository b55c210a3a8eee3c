/*
 * Holds shared runtime state for executes: state bags keyed by id, weakly held close handlers for
 * open layouts, the current activity, event listeners keyed by timestamped view name, and
 * lifecycles parked per view name. Listeners start from the constructor map and are then added or
 * removed one at a time. Lookups by view name use a prefix match, while parked lifecycles are
 * handed out once and then dropped.
 */
package com.raltetia.roktsdk

import android.app.Activity
import androidx.lifecycle.Lifecycle
import com.raltetia.roktsdk.ui.LayoutCloseHandler
import java.lang.ref.WeakReference

internal class ApplicationStateRepository(private val roktEventListeners:  Map<String, RoktEventListener>) {
    private val executeStateBagMap = mutableMapOf<String, ExecuteStateBag>()
    /**
     * Weak references let a registered handler be collected; dead entries stay in the list until
     * closeOverlays clears it.
     */
    private val layoutsCloseHandlers = arrayListOf<WeakReference<LayoutCloseHandler>>()

    /** The reference itself is never null, the activity it holds may be **/
    var currentActivity = WeakReference<Activity>(null)
    private val eventListeners = mutableMapOf<String, RoktEventListener>() //timestamped name
    var tempLifecycleMap = mutableMapOf<String, Lifecycle>() //viewname

    init {
        eventListeners.putAll(roktEventListeners)
    }

    fun getExecuteStateBag(id: String) = executeStateBagMap[id]

    fun addExecuteStateBag(
        id: String,
        viewName: String,
        attributes: Map<String, String>?,
        callback: WeakReference<Rokt.RoktCallback>? = null,
        placeholders: Map<String, WeakReference<Widget>>? = null,
        eventCallback: Rokt.RoktEventCallback? = null,
    ) {
        // Overwrites any bag already stored under the same id; null attributes are stored as an
        // empty map.
        executeStateBagMap[id] = ExecuteStateBag(
            viewName,
            attributes ?: emptyMap(),
            callback,
            placeholders,
            roktEventCallback = eventCallback
        )
    }

    fun addClosableReference(layoutCloseHandler: LayoutCloseHandler) {
        layoutsCloseHandlers.add(WeakReference(layoutCloseHandler))
    }

    fun removeClosableReference(layoutCloseHandler: LayoutCloseHandler) {
        // Each entry is compared with its referent, so cleared references never match and are left
        // in place.
        layoutsCloseHandlers.removeAll { layoutCloseHandlerWR ->
            layoutCloseHandler == layoutCloseHandlerWR.get()
        }
    }

    fun closeOverlays() {
        layoutsCloseHandlers.forEach {
            // Only handlers still alive are closed; the list is then emptied, so a second call
            // does nothing.
            it.get()?.closeLayout()
        }
        layoutsCloseHandlers.clear()
    }

    fun removeEventListeners(timeStampedViewName: String) {
        eventListeners.remove(timeStampedViewName)
    }

    fun getTempExecuteLifecycle(viewName: String): Lifecycle? {
        // apply returns the looked-up lifecycle while removing its entry, so each one is returned
        // at most once and later calls give null.
        return tempLifecycleMap[viewName].apply {
            tempLifecycleMap.remove(viewName)
        }
    }

    fun clearExecuteLifecycle(viewName: String?) {
        // A null view name matches no key, so nothing is removed.
        tempLifecycleMap.entries.removeAll { it.key.contentEquals(viewName) }
    }

    /**
     * Prefix match: for "Home", listeners under "Home123" and "HomeFeed456" are both returned.
     */
    fun getAllEventListener(viewName: String) =
        eventListeners.filter { it.key.startsWith(viewName) }
            .map { it.value }

    /** Cart events of a plugin that arrive once its execute has completed, kept for later. */
    val placementEventData = mutableMapOf<String, MutableList<ShoppableAddToCartInitiated>>()

    suspend fun cachePlacementEventData(pluginId: String, event: ShoppableAddToCartInitiated) {
        // Creates the plugin's list on its first event, then appends events in arrival order.
        placementEventData.getOrPut(pluginId) { mutableListOf() }.add(event)
    }

    fun addEventListener(timeStampedViewName: String, listener: RoktEventListener) {
        eventListeners[timeStampedViewName] = listener
    }
}
