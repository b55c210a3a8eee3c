/*
 * Drives the Rokt entry points end to end under Robolectric against a RaltetiaServer that answers
 * from files and records requests. Each test gets a fresh server and activity. init points the SDK
 * at the server, and execute attaches a layout to Widget placeholders or starts the modal
 * activity. The test then reads the result with texts, taps with press, and checks the callback's
 * records, the event listeners and the server's requests. settle advances the paused main looper
 * in small steps so frames, callbacks and background work can finish.
 */
package com.raltetia.roktsdk

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.startup.InitializationProvider
import com.raltetia.composeRoots
import com.raltetia.press
import com.raltetia.windows
import com.raltetia.core.models.InitState
import com.raltetia.roktsdk.ui.overlay.RoktModalActivity
import com.raltetia.server.RaltetiaServer
import java.io.File
import java.lang.ref.WeakReference
import java.nio.file.Files
import java.time.Duration
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

/**
 * Init, execute (embedded and modal), the RoktLayout composable and events through the Rokt facade
 * against the server stand-in.
 */
@OptIn(DelicateCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class RoktTest {
    private val server = RaltetiaServer(File("stubs/raltetia-server")).start()
    /**
     * Built through create, start and resume at construction; most tests execute into it.
     */
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    private val unloads = mutableListOf<Rokt.UnloadReasons>()
    private val purchases = mutableListOf<CartItemInstantPurchase>()
    private var hides = 0
    private val callback = object : Rokt.RoktCallback {
        override fun onCartInstantPurchase(event: CartItemInstantPurchase) {
            purchases += event
        }
        override fun onLoad() = Unit
        override fun onUnload(reason: Rokt.UnloadReasons) {
            unloads += reason
        }
        override fun onShouldShowLoadingIndicator() = Unit
        override fun onShouldHideLoadingIndicator() {
            hides++
        }
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Sets the icons URL and environment before init. The returned getter reads the callback's
     * result, which is null until it arrives, so a caller passing wait = false can check it later.
     */
    private fun init(server: RaltetiaServer = this.server, wait: Boolean = true): () -> Boolean? {
        // The icons font is fetched from this property's URL; the init test expects a request for
        // /fonts/icons.otf.
        System.setProperty("raltetia.iconsUrl", server.url + "fonts/icons.otf")
        Rokt.setEnvironment(Rokt.Environment.Custom(server.url))
        var result: Boolean? = null
        Rokt.init("1234567890", "1.0", activity, callback = { result = it })
        if (wait) settle { result != null }
        return { result }
    }

    /** Runs the main looper (and the frames) until [done], giving the IO threads time too. */
    private fun settle(done: () -> Boolean) {
        // Returns quietly after 15 s even if done never holds, so the assertions that follow are
        // what fail on a timeout.
        val end = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < end) {
            // Advances the looper clock by 50 ms, running due tasks and frames; the sleep lets
            // other threads move between steps.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            Thread.sleep(10)
        }
    }

    /**
     * Compose roots are matched before ViewGroup, so their text comes from placed semantics nodes
     * rather than child views; a TextView counts only while VISIBLE.
     */
    private fun texts(view: View?): List<String> = when (view) {
        is ViewRootForTest -> view.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false).filter { it.layoutInfo.isPlaced }
            .flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
        is TextView -> if (view.visibility == View.VISIBLE) listOf(view.text.toString()) else emptyList()
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun embed(viewName: String = "checkout", key: String = "RoktEmbedded1"): Widget {
        val widget = Widget(activity)
        activity.setContentView(widget)
        // The map key names the placeholder; a key that matches no target selector makes the
        // placement fail.
        Rokt.execute(viewName, mapOf("email" to "a@example.org"), callback, mapOf(key to WeakReference(widget)))
        return widget
    }

    @Test
    fun initFailsOnAServerErrorThenFetchesSettingsAndIconsCallsBackAndSendsInitComplete() {
        // Serves an empty directory, so init's request fails and the callback gets false.
        val failing = RaltetiaServer(Files.createTempDirectory("empty").toFile()).start()
        assertEquals(false, init(failing)())
        failing.stop()
        val events = mutableListOf<RoktEvent>()
        // Started only after the failed init, so the list is expected to hold just the successful
        // run's InitComplete.
        val collector = GlobalScope.launch(Dispatchers.Unconfined) { Rokt.globalEvents().collect { events += it } }
        assertEquals(true, init()())
        collector.cancel()
        assertEquals(InitState.INITIALZED, Rokt.roktImplementation.roktSdkConfig.initState)
        assertEquals(listOf(RoktEvent.InitComplete(true)), events)
        // Counts this server only; the failing init went to the other one.
        assertEquals(1, server.received("/v1/init").size)
        assertTrue(server.received("/fonts/icons.otf").isNotEmpty())
    }

    @Test
    fun fontsStayCachedWhenALaterInitAddsOne() {
        val dir = Files.createTempDirectory("server").toFile()
        File("stubs/raltetia-server").copyRecursively(dir)
        listOf("a", "b").forEach { File(dir, "fonts/icons.otf").copyTo(File(dir, "fonts/$it.otf")) }
        val settings = File(dir, "settings.json").readText()
        // Rewrites settings.json from the original text each time, so the fonts list holds exactly
        // the names given. For example, serve("a", "b") writes two entries pointing at fonts/a.otf
        // and fonts/b.otf.
        fun serve(vararg fonts: String) = File(dir, "settings.json").writeText(settings.replace("\"fonts\": []",
            fonts.joinToString(",", "\"fonts\": [", "]") { """{"font_name":"$it","font_url":"fonts/$it.otf"}""" }))
        val fontServer = RaltetiaServer(dir).start()
        serve("a")
        init(fontServer)
        serve("a", "b")
        init(fontServer)
        init(fontServer)
        fontServer.stop()
        // Over three inits each font is fetched once: a at the first, b at the second, and neither
        // at the third.
        assertEquals(1 to 1, fontServer.received("/fonts/a.otf").size to fontServer.received("/fonts/b.otf").size)
    }

    @Test
    fun embeddedPlacementIsShownInThePlaceholderOfItsTargetSelector() {
        init()
        val widget = embed()
        settle { "Free delivery" in texts(widget) }
        // Order and completeness matter: the placeholder shows exactly these three texts.
        assertEquals(listOf("Thank you for your order", "A gift for you", "Free delivery"), texts(widget))
        assertEquals(emptyList<Rokt.UnloadReasons>(), unloads)
    }

    @Test
    fun placementsExperienceIsShownThroughTheLegacyWidgetsUntilClosed() {
        init()
        val events = mutableListOf<RoktEvent>()
        Rokt.registerRoktEventListener("confirmation", { events += it })
        val offers = Widget(activity)
        val empty = Widget(activity)
        activity.setContentView(LinearLayout(activity).apply { addView(offers); addView(empty) })
        // Two placeholders in one layout: offers gets the offer, and empty gets the thank-you
        // message.
        Rokt.execute("confirmation", mapOf("email" to "a@example.org"), callback,
            mapOf("RoktEmbedded1" to WeakReference(offers), "RoktEmbedded2" to WeakReference(empty)))
        settle { "Free delivery" in texts(offers) && "Thank you" in texts(empty) }
        assertTrue(texts(offers).containsAll(listOf("Free delivery", "On your next order", "Yes please")))
        assertEquals(listOf("Thank you", "There are no more offers for now"), texts(empty))
        Rokt.unregisterRoktEventListener("confirmation")
        // One hide call through the callback and one HideLoadingIndicator event, though two
        // placeholders were filled.
        assertEquals(1, hides)
        assertEquals(1, events.count { it == RoktEvent.HideLoadingIndicator })
        // Closing empties both placeholders and reports FINISHED once for each.
        RoktLegacy.close()
        settle { offers.widget.childCount == 0 && empty.widget.childCount == 0 }
        assertEquals(listOf(Rokt.UnloadReasons.FINISHED, Rokt.UnloadReasons.FINISHED), unloads)
    }

    /**
     * A missing key gives null, so events without event_type or parent_guid never match.
     */
    private fun sent(type: String, parentGuid: String) =
        server.events().filter { it["event_type"]?.jsonPrimitive?.content == type && it["parent_guid"]?.jsonPrimitive?.content == parentGuid }

    @Test
    fun offerButtonsRespondOpenLinksAndBuyAndTheLayoutSignalsTheServer() {
        // A device starts the manifest's providers, the process lifecycle's among them, before
        // any activity; Robolectric starts them only when asked.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.galredex.app.androidx-startup")
        // A separate activity whose controller the test keeps, so it can pause, stop and resume it
        // later.
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        val activity = controller.get()
        init()
        val events = mutableListOf<RoktEvent>()
        Rokt.registerRoktEventListener("offers", { events += it })
        val widget = Widget(activity)
        activity.setContentView(LinearLayout(activity).apply { addView(widget) })
        Rokt.execute("offers", mapOf("email" to "a@example.org"), callback, mapOf("RoktEmbedded1" to WeakReference(widget)))
        // Waits for the impression signal as well as the text, since the two can finish at
        // different times.
        settle { "Yes please" in texts(widget) && sent("SignalImpression", "creative-guid-o1").isNotEmpty() }
        assertEquals(listOf("Offers for you", "Free delivery", "Yes please", "No thanks", "Terms", "Close"), texts(widget))

        press("Terms")
        // A link press starts an activity whose data is the link URL. nextStartedActivity also
        // removes it from the queue, so the later check sees only the shop's.
        settle { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals("https://example.org/terms", shadowOf(activity).nextStartedActivity.dataString)
        // Accepting the offer shows the next one and sends a SignalResponse carrying the option's
        // token.
        press("Yes please")
        settle { "Walking boots" in texts(widget) && sent("SignalResponse", "option-guid-o1").isNotEmpty() }
        assertEquals(listOf("Offers for you", "Boots for the trail", "Walking boots", "Buy Walking boots", "Rain boots", "Buy Rain boots", "Visit the shop"), texts(widget))
        assertTrue(RoktEvent.PositiveEngagement("plugin-o") in events)
        assertEquals("option-token-o1", sent("SignalResponse", "option-guid-o1").single()["token"]?.jsonPrimitive?.content)

        // The purchase reaches onCartInstantPurchase; the server gets one
        // SignalCartItemInstantPurchase after purchaseFinalized.
        press("Buy Rain boots")
        settle { purchases.isNotEmpty() }
        assertEquals(listOf("boots-2" to 45.0), purchases.map { it.catalogItemId to it.cartItemPrice })
        Rokt.purchaseFinalized("plugin-o", "boots-2", true)
        settle { sent("SignalCartItemInstantPurchase", "catalog-guid-b2").isNotEmpty() }
        assertEquals(1, sent("SignalCartItemInstantPurchase", "catalog-guid-b2").size)

        press("Visit the shop")
        settle { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals("https://example.org/shop", shadowOf(activity).nextStartedActivity.dataString)
        // Back from the shop's page: the visit's time goes to the server, and the last offer is done.
        controller.pause().stop()
        // A second of main-looper time passes while the activity is stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        controller.start().resume()
        settle { sent("SignalTimeOnSite", "option-guid-o3").isNotEmpty() && RoktEvent.PlacementCompleted("plugin-o") in events }
        Rokt.unregisterRoktEventListener("offers")
        assertEquals("option-token-o3", sent("SignalTimeOnSite", "option-guid-o3").single()["token"]?.jsonPrimitive?.content)
        assertTrue(RoktEvent.PlacementCompleted("plugin-o") in events)
        // All the interaction did not repeat the first impression.
        assertEquals(1, sent("SignalImpression", "creative-guid-o1").size)
    }

    @Test
    fun executeBeforeInitEndsWaitsForIt() {
        // Does not wait, so execute runs while init is still under way, and its layout still
        // appears.
        val initResult = init(wait = false)
        val widget = embed()
        settle { "Thank you for your order" in texts(widget) }
        assertEquals(true, initResult())
        assertTrue("Thank you for your order" in texts(widget))
    }

    @Test
    fun unknownTargetSelectorUnloadsAndFailsThePlacement() {
        init()
        val events = mutableListOf<RoktEvent>()
        Rokt.registerRoktEventListener("checkout", { events += it })
        // No placeholder is named as the layout targets, so the SDK unloads with
        // UNKNOWN_PLACEHOLDER and reports PlacementFailure.
        embed(key = "Elsewhere")
        settle { unloads.isNotEmpty() }
        Rokt.unregisterRoktEventListener("checkout")
        assertEquals(listOf(Rokt.UnloadReasons.UNKNOWN_PLACEHOLDER), unloads)
        assertTrue(RoktEvent.PlacementFailure("plugin-1") in events)
    }

    @Test
    fun overlayPlacementIsShownInTheModalActivityThatCloseEndsAndItsPurchaseIsFinalized() {
        init()
        val events = mutableListOf<RoktEvent>()
        Rokt.registerRoktEventListener("order-status", { events += it })
        // Null attributes and no placeholders. The SDK starts RoktModalActivity, which Robolectric
        // only records, so the test builds it from the captured intent.
        Rokt.execute("order-status", null, callback)
        settle { shadowOf(activity).peekNextStartedActivity() != null }
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(RoktModalActivity::class.java.name, intent.component!!.className)
        // The overlay's popup asks for a frame at every frame: frames run as the clock moves only.
        ShadowChoreographer.setPaused(true)
        val controller = Robolectric.buildActivity(RoktModalActivity::class.java, intent).setup()
        val modal = controller.get()
        // The layout shows in a popup window, not in the activity content, so the texts of every
        // window are read.
        settle { RoktEvent.PlacementInteractive("plugin-2") in events && "Buy" in windows().flatMap(::texts) }
        assertTrue(windows().flatMap(::texts).containsAll(listOf("Your order is on its way", "Gift card", "Buy", "No thanks")))
        press("Buy")
        settle { purchases.isNotEmpty() }
        assertEquals(listOf("catalog-1" to 20.0), purchases.map { it.catalogItemId to it.cartItemPrice })
        Rokt.purchaseFinalized("plugin-2", "catalog-1", true)
        Rokt.close()
        // Rokt.close is expected to finish the modal and send SignalDismissal; toString of a JSON
        // primitive keeps its quotes, hence contains.
        settle { modal.isFinishing && server.events().any { it["event_type"].toString().contains("SignalDismissal") } }
        controller.destroy()
        ShadowChoreographer.setPaused(false)
        // The frame still asked for runs now, or the shared UI dispatcher would wait for it forever.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        Rokt.unregisterRoktEventListener("order-status")
        assertTrue(events.toString(), RoktEvent.PlacementInteractive("plugin-2") in events)
        assertTrue(modal.isFinishing)
        assertTrue(server.events().any { it["event_type"].toString().contains("SignalDismissal") })
        // The purchase signal is awaited on its own, as it may come after the dismissal.
        settle { server.events().any { it["parent_guid"].toString().contains("catalog-guid-1") } }
        assertTrue(server.events().any {
            it["event_type"].toString().contains("SignalCartItemInstantPurchase") && it["parent_guid"].toString().contains("catalog-guid-1")
        })
    }

    @Test
    fun roktLayoutComposablesShowThePluginsOfTheirLocations() {
        System.setProperty("raltetia.iconsUrl", server.url + "fonts/icons.otf")
        Rokt.setEnvironment(Rokt.Environment.Custom(server.url))
        var initialised: Boolean? = null
        // Passes the application rather than an activity to init.
        Rokt.init("1234567890", "1.0", activity.application, callback = { initialised = it })
        settle { initialised != null }
        activity.setContent {
            Column {
                // Both composables sit in one Compose root, so texts reads them in that root's
                // semantics order.
                RoktLayout(sdkTriggered = true, viewName = "receipt", location = "HarnessCompose")
                RoktLayout(sdkTriggered = true, viewName = "receipt", location = "RoktEmbedded1")
            }
        }
        val content = activity.findViewById<View>(android.R.id.content)
        // Waits until exactly two texts are placed.
        settle { texts(content).size == 2 }
        assertEquals(listOf("Rate your delivery", "Your receipt"), texts(content))
    }

    @Test
    fun listenerAndEventsFlowSeeTheEventsOfOneExecuteUntilUnregistered() {
        // ReactNative is set only for init, whose request must carry reactNative in
        // rokt-sdk-framework-type; Android is restored afterwards.
        Rokt.setFrameworkType(Rokt.SdkFrameworkType.ReactNative)
        init()
        Rokt.setFrameworkType(Rokt.SdkFrameworkType.Android)
        val heard = mutableListOf<RoktEvent>()
        val flowed = mutableListOf<RoktEvent>()
        Rokt.registerRoktEventListener("checkout", { heard += it })
        // The events flow and the listener are fed the same events for the view name.
        val collector = GlobalScope.launch(Dispatchers.Unconfined) { Rokt.events("checkout").collect { flowed += it } }
        embed()
        settle { RoktEvent.PlacementInteractive("plugin-1") in heard && RoktEvent.PlacementInteractive("plugin-1") in flowed }
        collector.cancel()
        Rokt.unregisterRoktEventListener("checkout")
        val expected = listOf(RoktEvent.ShowLoadingIndicator, RoktEvent.HideLoadingIndicator, RoktEvent.PlacementInteractive("plugin-1"))
        assertTrue(heard.toString(), heard.containsAll(expected))
        assertTrue(flowed.toString(), flowed.containsAll(expected))
        assertEquals("reactNative", server.received("/v1/init").single().headers["rokt-sdk-framework-type"])

        // After unregistering, a second execute must add nothing to heard.
        val count = heard.size
        val widget = embed()
        settle { "Thank you for your order" in texts(widget) }
        assertEquals(count, heard.size)
    }
}
