/*
 * Once registered through startObserving, every activity creation and resume overwrites the
 * repository's currentActivity with a weak reference, so this path never keeps an activity alive.
 * The other five callbacks do nothing. A paused, stopped or destroyed activity therefore stays
 * current until another is created or resumed, and its reference may then read null.
 */
package com.raltetia.roktsdk

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

/** Keeps the resumed activity as the one executes show their overlays over. */
internal class ActivityLifeCycleObserver(
    private val applicationStateRepository: ApplicationStateRepository,
) : Application.ActivityLifecycleCallbacks {
    /**
     * Callbacks cover only events after registration, so an activity already resumed is not
     * recorded until its next create or resume.
     */
    fun startObserving(application: Application) = application.registerActivityLifecycleCallbacks(this)

    fun stopObserving(application: Application) = application.unregisterActivityLifecycleCallbacks(this)

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = setCurrent(activity)

    override fun onActivityResumed(activity: Activity) = setCurrent(activity)

    private fun setCurrent(activity: Activity) {
        applicationStateRepository.currentActivity = WeakReference(activity)
    }

    override fun onActivityStarted(activity: Activity) = Unit
    override fun onActivityPaused(activity: Activity) = Unit
    override fun onActivityStopped(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
    override fun onActivityDestroyed(activity: Activity) = Unit
}
