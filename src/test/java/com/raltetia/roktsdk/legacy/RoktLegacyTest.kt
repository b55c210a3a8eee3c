/*
 * Drives the legacy entry points against a local server started from a stub directory, and checks
 * both the SDK's callbacks and the events the server receives. Each callback that reports an
 * outcome is recorded as a string in calls, so a test can assert the exact order of callbacks.
 * Every test first calls execute. It lays two WidgetLegacy views into the activity, points the SDK
 * at the server, initialises it and executes a page. waitFor then advances the paused main looper
 * until the widget's texts or the recorded calls reach the expected state.
 */
package com.raltetia.roktsdk.legacy

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.raltetia.legacy.roktsdk.R
import com.raltetia.roktsdk.RoktLegacy
import com.raltetia.roktsdk.WidgetLegacy
import com.raltetia.server.RaltetiaServer
import java.io.File
import java.lang.ref.WeakReference
import java.time.Duration
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The legacy API's branches through RoktLegacy and WidgetLegacy against the server stand-in's
 * "placements" experience; its rendering itself runs from Rokt.execute in RoktTest.
 */
@RunWith(RobolectricTestRunner::class)
class RoktLegacyTest {
    /**
     * Started as the instance is built, so each test runs against its own server; tearDown stops
     * it after every test.
     */
    private val server = RaltetiaServer(File("stubs/raltetia-server")).start()

    @After
    fun tearDown() = server.stop()

    /**
     * Polls for up to ten seconds. Each round advances the paused Robolectric main looper by 100
     * ms so posted and delayed work runs, then sleeps 20 ms so background threads can progress.
     * The final assert fails the test if the deadline passed first.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    /**
     * Depth-first texts of visible TextViews (Buttons included), so button labels count; a view
     * that is not VISIBLE drops its whole subtree.
     */
    private fun View.shownTexts(): List<String> = when {
        visibility != View.VISIBLE -> emptyList()
        this is TextView -> listOf(text.toString())
        this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).shownTexts() }
        else -> emptyList()
    }

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val offerWidget = WidgetLegacy(activity)
    /**
     * Never named in any placeholders map.
     */
    private val emptyWidget = WidgetLegacy(activity)
    /**
     * Only the callbacks that append here are asserted; the others are left empty.
     */
    private val calls = mutableListOf<String>()
    private val callback = object : RoktLegacy.RoktLegacyCallback {
        override fun onLoad() { calls += "load" }
        override fun onUnload(reason: RoktLegacy.UnloadReasons) { calls += "unload $reason" }
        override fun onShouldShowLoadingIndicator() {}
        override fun onShouldHideLoadingIndicator() {}
        override fun onPlacementReady(id: String) {}
        override fun onPlacementFailure(id: String?) { calls += "failure $id" }
        override fun onPlacementInteractive(id: String) {}
        override fun onPlacementClosed(id: String) { calls += "closed $id" }
        override fun onPlacementCompleted(id: String) { calls += "completed $id" }
        override fun onOfferEngagement(id: String) {}
        override fun onPositiveEngagement(id: String) { calls += "positive $id" }
        override fun onFirstPositiveEngagement(id: String, roktEventHandler: RoktLegacy.RoktLegacyEventHandler) {
            calls += "first positive $id"
        }
    }

    /**
     * The widgets are attached to the activity's content before the SDK is configured, initialised
     * and asked to execute.
     */
    private fun execute(page: String, placeholders: Map<String, WeakReference<WidgetLegacy>>?) {
        activity.setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(offerWidget)
            addView(emptyWidget)
        })
        RoktLegacy.setEnvironment(RoktLegacy.Environment.Custom(server.url))
        RoktLegacy.init("1234567890", "1.0", activity)
        RoktLegacy.execute(page, mapOf("email" to "a@example.org"), callback, placeholders)
    }

    /**
     * Keeps the server events whose event_type matches and maps each to its parent_guid, or to
     * null when that field is absent.
     */
    private fun events(type: String) = server.events().filter { it["event_type"]?.jsonPrimitive?.content == type }
        .map { it["parent_guid"]?.jsonPrimitive?.content }

    @Test
    fun aPositiveResponseOnTheLastOfferCompletesThePlacement() {
        // Only RoktEmbedded1 is mapped, so the test expects placement-2 to fail before load is
        // reported.
        execute("confirmation", mapOf("RoktEmbedded1" to WeakReference(offerWidget)))
        waitFor { "Yes please" in offerWidget.shownTexts() }
        assertEquals(listOf("failure placement-2", "load"), calls)

        // The expected result is a started activity for the offer link, then the positive,
        // completed and FINISHED unload callbacks in that order.
        offerWidget.findViewById<Button>(R.id.positive_button).performClick()
        waitFor { offerWidget.childCount == 0 }
        assertEquals("https://example.org/offer", shadowOf(activity).nextStartedActivity.dataString)
        assertEquals(
            listOf("failure placement-2", "load", "positive placement-1", "first positive placement-1", "completed placement-1", "unload FINISHED"),
            calls,
        )
        // The server records events asynchronously, so the SignalResponse is waited for rather
        // than asserted at once.
        waitFor { "option-guid-1" in events("SignalResponse") }
    }

    @Test
    fun executeFailuresUnloadWithTheirReason() {
        // With no placeholders, each placement fails and the run unloads with NO_WIDGET.
        execute("confirmation", null)
        waitFor { "unload NO_WIDGET" in calls }
        assertEquals(listOf("failure placement-1", "failure placement-2", "unload NO_WIDGET"), calls)

        calls.clear()
        // Reuses the earlier init; an unknown page is expected to unload with UNKNOWN.
        RoktLegacy.execute("no-such-page", null, callback)
        waitFor { calls == listOf("unload UNKNOWN") }

        calls.clear()
        // A local port that is not expected to accept connections, so init is expected to fail and
        // execute to unload with INIT_FAILED.
        RoktLegacy.setEnvironment(RoktLegacy.Environment.Custom("http://127.0.0.1:1/"))
        RoktLegacy.init("1234567890", "1.0", activity)
        RoktLegacy.execute("confirmation", null, callback)
        waitFor { calls == listOf("unload INIT_FAILED") }
    }
}
