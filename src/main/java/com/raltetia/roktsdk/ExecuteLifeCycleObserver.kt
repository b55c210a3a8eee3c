/*
 * Removes an execute's event listener from the repository once the watched lifecycle is destroyed,
 * watching the given lifecycle or, when it is null, the process lifecycle.
 */
package com.raltetia.roktsdk

import android.content.Context
import android.os.Handler
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

internal class ExecuteLifeCycleObserver(
    val context: Context,
    val applicationStateRepository: ApplicationStateRepository,
    val partnerInfo: PartnerDataInfo,
    val processLifecycle: Lifecycle,
    val lifecycle: Lifecycle?
) : DefaultLifecycleObserver {

    fun observe() {
        // Registration is posted to the main looper because lifecycle observers must be added on
        // the main thread.
        Handler(context.mainLooper).post {
            lifecycle?.addObserver(this) ?: processLifecycle.addObserver(this)
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        applicationStateRepository.removeEventListeners(partnerInfo.timeStampedViewName ?: "")
    }
}
