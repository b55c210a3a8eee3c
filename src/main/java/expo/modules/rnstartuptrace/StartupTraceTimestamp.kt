package expo.modules.rnstartuptrace

import android.app.Activity
import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import kotlin.jvm.JvmStatic

object StartupTraceTimestamp {
  /**
   * Wall-clock time at which onAppStarted was called, or null if it never was.
   */
  internal var nativeStartupTimestamp: Long? = null
    private set
  internal var wentIntoBackground = false
    private set
  /**
   * Whether the process had foreground importance when the first Activity was created.
   */
  internal var isForegroundProcessAtLaunch = false
    private set

  /**
   * Should be called once, as early as possible; a later call overwrites the earlier timestamp.
   */
  fun onAppStarted() {
    nativeStartupTimestamp = System.currentTimeMillis()
  }

  /**
   * Returns true if the current process has foreground importance,
   * meaning the app is visible to the user at this moment.
   */
  fun isForegroundProcess(): Boolean {
    val myMemoryState = RunningAppProcessInfo()
    ActivityManager.getMyMemoryState(myMemoryState)
    return myMemoryState.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND
  }

  /**
   * True if the first Activity was created without saved instance state before the
   * main-thread task posted in [registerColdStartDetection] had run.
   */
  internal var isColdStart = false
    private set
  /**
   * Accumulated milliseconds spent in background across all completed intervals.
   */
  internal var totalBackgroundMillis: Long = 0
    private set
  private var backgroundEnteredAt: Long? = null

  /**
   * Registers a one-shot ActivityLifecycleCallbacks that records, for the first
   * created Activity, whether the process was in the foreground and whether this
   * is a cold start.
   *
   * Call this during Application.onCreate(), before the first Activity is created.
   */
  @JvmStatic
  fun registerColdStartDetection(application: Application) {
    // Post a main-thread task now; while it has not run yet, an Activity being
    // created belongs to the process startup.
    firstPostEnqueued = true
    // The task runs only after the current main-thread work, including Application.onCreate,
    // finishes, so the flag spans process startup.
    Handler(Looper.getMainLooper()).post {
      firstPostEnqueued = false // clear the flag once the task has run
    }

    application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
      override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Unregister immediately so only the first created Activity is ever examined.
        application.unregisterActivityLifecycleCallbacks(this)
        // Record whether the process was already foregrounded when this Activity was created.
        isForegroundProcessAtLaunch = isForegroundProcess()

        // A saved state means the Activity is being recreated, so it is not a cold start even
        // within the startup window.
        if (firstPostEnqueued && savedInstanceState == null) {
          isColdStart = true
        }
      }

      // ── Empty stubs — only onActivityCreated is relevant ──────────────────
      override fun onActivityStarted(activity: Activity) {}
      override fun onActivityResumed(activity: Activity) {}
      override fun onActivityPaused(activity: Activity) {}
      override fun onActivityStopped(activity: Activity) {}
      override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
      override fun onActivityDestroyed(activity: Activity) {}
    })
  }

  /**
   * True from registration until the posted main-thread task has run.
   */
  private var firstPostEnqueued = false

  /**
   * A repeated background call without a foreground in between restarts the interval, dropping the
   * earlier start.
   */
  fun onAppEnteredBackground() {
    wentIntoBackground = true
    backgroundEnteredAt = System.currentTimeMillis()
  }

  fun onAppEnteredForeground() {
    // Ignored if no background entry is pending, e.g. the first foreground after launch. Example:
    // background at 1000, foreground at 4500 adds 3500 ms.
    backgroundEnteredAt?.let {
      totalBackgroundMillis += System.currentTimeMillis() - it
      backgroundEnteredAt = null
    }
  }
}
