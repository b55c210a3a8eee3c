package com.raltetia.common.api

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Tells handlers when the app resumes (for example back from an outside browser).
 */
interface RoktLifeCycleObserver {
    fun registerResumeHandler(handler: ResumeLifecycleHandler)
}

/**
 * Watches the process lifecycle; each handler runs on the next resume, then is dropped.
 */
class RoktLifeCycleObserverImpl : RoktLifeCycleObserver, DefaultLifecycleObserver {
    /**
     * Copy-on-write, so handlers can be registered from any thread while onResume walks the list.
     */
    private val handlers = CopyOnWriteArrayList<ResumeLifecycleHandler>()

    init {
        // addObserver must run on the main thread, so it is posted. A resume that happens before
        // the post runs is not seen.
        Handler(Looper.getMainLooper()).post { ProcessLifecycleOwner.get().lifecycle.addObserver(this) }
    }

    override fun registerResumeHandler(handler: ResumeLifecycleHandler) {
        handlers += handler
    }

    override fun onResume(owner: LifecycleOwner) {
        // Walks a snapshot and removes each handler before calling it. A handler that registers
        // again from resume() therefore waits for the next resume.
        handlers.toList().forEach {
            handlers.remove(it)
            it.resume()
        }
    }
}
