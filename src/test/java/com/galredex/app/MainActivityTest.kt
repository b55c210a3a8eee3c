/*
 * Launches MainActivity under Robolectric with a launcher intent and checks the app start: the
 * startup timestamp, the cold-start flag, the React root view, back handling by SDK level, and the
 * startup-trace module. The module's synchronous calls go through the Expo module registry, which
 * is reached through the activity's delegate. Two tests change process-wide state, the SDK level
 * and the recorded timestamp, and both are put back afterwards.
 */
package com.galredex.app

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.test.core.app.ApplicationProvider
import com.facebook.react.ReactRootView
import com.facebook.react.defaults.DefaultReactActivityDelegate
import expo.modules.ReactActivityDelegateWrapper
import expo.modules.rnstartuptrace.StartupTraceTimestamp
import expo.modules.splashscreen.SplashScreenManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
  private val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
    .setClassName("com.galredex.app", MainActivity::class.java.name)

  /**
   * setup takes the activity through create, start, postCreate and resume, so each call gives a
   * new resumed activity.
   */
  private fun launch() = Robolectric.buildActivity(MainActivity::class.java, launcher).setup()

  private fun registry(activity: MainActivity) =
    (activity.reactActivityDelegate as ReactActivityDelegateWrapper).moduleRegistry

  /**
   * SDK_INT is a static field shared by all tests in the process, so it is reset to 35 after each
   * test, whatever that test set.
   */
  @After
  fun restoreSdk() = ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35)

  @Test
  fun appStartRecordsTimestampColdStartAndRunsPackageListeners() {
    val app = ApplicationProvider.getApplicationContext<MainApplication>()
    // Checked before any activity is launched: the application start alone has to record it.
    assertNotNull(StartupTraceTimestamp.nativeStartupTimestamp)
    // The analytics package's listener ran: this manifest carries no analytics keys.
    assertTrue(ShadowLog.getLogsForTag("MParticle").any { it.msg.startsWith("Missing API key") || it.msg.startsWith("No metadata") })
    launch()
    assertTrue(StartupTraceTimestamp.isColdStart)
    assertEquals(MainApplication::class.java, app.javaClass)
  }

  @Test
  fun launchShowsRootViewOfMainComponentWithoutRestoringState() {
    // A first activity registers a saved-state provider and saves, so the bundle really carries a
    // probe entry.
    val first = Robolectric.buildActivity(MainActivity::class.java, launcher).setup()
    first.get().savedStateRegistry.registerSavedStateProvider("probe") { Bundle().apply { putString("v", "kept") } }
    val saved = Bundle()
    first.saveInstanceState(saved)

    val activity = Robolectric.buildActivity(MainActivity::class.java, launcher).setup(saved).get()
    assertSame(activity, SplashScreenManager.registeredActivity?.get())
    // The new activity is created from that bundle, yet the entry is not restored: launching
    // starts from no saved state.
    assertNull(activity.savedStateRegistry.consumeRestoredStateForKey("probe"))
    val wrapper = activity.reactActivityDelegate as ReactActivityDelegateWrapper
    assertTrue(wrapper.isNewArchitectureEnabled)
    assertEquals("main", wrapper.mainComponentName)
    // The first child of the content frame has to be the React root view of the main component.
    val root = activity.findViewById<android.view.ViewGroup>(android.R.id.content)!!.getChildAt(0) as ReactRootView
    assertEquals("main", root.jsModuleName)
  }

  @Test
  fun backMovesTaskToBackUpToSdk30AndFinishesOnLaterSdks() {
    // At SDK 30, back on the task root moves the task to the back without finishing, while a
    // non-root activity finishes.
    ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 30)
    val root = launch().get()
    root.onBackPressed()
    assertTrue(shadowOf(root).isTaskMovedToBack)
    assertFalse(root.isFinishing)
    val nonRoot = launch().get()
    shadowOf(nonRoot).setIsTaskRoot(false)
    nonRoot.onBackPressed()
    assertTrue(nonRoot.isFinishing)

    // At SDK 35, back finishes the activity even when it is the task root.
    ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35)
    val current = launch().get()
    current.onBackPressed()
    assertTrue(current.isFinishing)
  }

  @Test
  fun startupTraceModuleAnswersSyncCallsAndCountsBackgroundTime() {
    val controller = launch()
    val modules = registry(controller.get())
    assertTrue(modules.callSync("RNStartupTrace", "getNativeStartupTimestamp") is Long)
    assertEquals(true, modules.callSync("RNStartupTrace", "getIsColdStart"))
    assertTrue(modules.callSync("RNStartupTrace", "isForegroundProcessAtLaunch") is Boolean)
    @Suppress("UNCHECKED_CAST")
    val time = modules.callSync("RNStartupTrace", "getNativeTime") as Map<String, Long>
    assertEquals(setOf("timeSinceEpochMillis", "uptimeMillis"), time.keys)

    // Background time is a running total, read here before pausing.
    val before = modules.callSync("RNStartupTrace", "getAppInBackgroundMillis") as Long
    controller.pause()
    assertEquals(true, modules.callSync("RNStartupTrace", "getWentIntoBackground"))
    Thread.sleep(30)
    // Still in the background: the open interval is not counted yet.
    assertEquals(before, modules.callSync("RNStartupTrace", "getAppInBackgroundMillis"))
    // Resuming closes the open interval, so the total grows by at least the 30 ms slept.
    controller.resume()
    assertTrue((modules.callSync("RNStartupTrace", "getAppInBackgroundMillis") as Long) >= before + 30)
  }

  @Test
  fun startupTimestampThatWasNeverRecordedIsAnErrorToJavaScript() {
    val modules = registry(launch().get())
    // Sets the recorded timestamp to null by reflection to reach the never-recorded branch.
    ReflectionHelpers.setField(StartupTraceTimestamp, "nativeStartupTimestamp", null)
    val error = assertThrows(IllegalStateException::class.java) {
      modules.callSync("RNStartupTrace", "getNativeStartupTimestamp")
    }
    assertTrue(error.message!!.contains("onAppStarted was never called"))
    // Records a timestamp again so later tests in the same process find one.
    StartupTraceTimestamp.onAppStarted()
  }
}
