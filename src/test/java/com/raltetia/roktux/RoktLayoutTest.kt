/*
 * Renders RoktLayout from hand-built JSON responses in a Robolectric ComponentActivity, then
 * checks the texts placed on screen, the UX and platform events, and the view-state callbacks.
 * Responses come from string helpers: text makes a BasicText node, layout wraps a node with a
 * single breakpoint, and response embeds an outer layout and optional offer slots in one plugin.
 * show builds the config and sets the content, while settle, tap and swipe drive the paused looper
 * and touch input. Some tests find the LayoutViewModel through the activity's ViewModelStore and
 * send it events directly. Two plain tests call calculateBreakpoint and evaluatePredicates.
 */
package com.raltetia.roktux

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.platform.InfiniteAnimationPolicy
import androidx.compose.ui.platform.WindowRecomposerPolicy
import androidx.compose.ui.platform.createLifecycleAwareWindowRecomposer
import kotlinx.coroutines.CancellationException
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStore
import com.raltetia.composeRoots
import com.raltetia.press
import com.raltetia.windows
import com.raltetia.core.composablescoped.ComposableScopedViewModelStores
import com.raltetia.modelmapper.uimodel.OpenLinks
import com.raltetia.modelmapper.uimodel.WhenUiPredicate
import com.raltetia.modelmapper.uimodel.WhenUiPredicate.Condition
import com.raltetia.roktux.component.evaluatePredicates
import com.raltetia.roktux.event.EventType
import com.raltetia.roktux.event.RoktLayoutSignal
import com.raltetia.roktux.event.RoktPlatformEvent
import com.raltetia.roktux.event.RoktUxEvent
import com.raltetia.roktux.utils.calculateBreakpoint
import com.raltetia.roktux.viewmodel.layout.LayoutContract.LayoutEvent
import com.raltetia.roktux.viewmodel.layout.LayoutViewModel
import com.raltetia.roktux.viewmodel.layout.OfferUiState
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RoktLayoutTest {
    /**
     * The value is interpolated raw, so it must not contain quotes or backslashes.
     */
    private fun text(value: String) = """{"type":"BasicText","node":{"value":"$value"}}"""

    // The outer layout as the network sends it (snake case), inside a response as the SDK hands it on.
    private val schema = """{"breakpoints":{"mobile":0,"tablet":600},"layout":{"type":"Column","node":{"children":[
        ${text("Hello")},
        {"type":"BasicText","node":{"value":"Styled","styles":{"elements":{"own":[{"default":{"text":{"text_color":{"light":"#FF0000"},"font_size":20}}}]}}}},
        {"type":"StaticIcon","node":{"name":"x"}},
        {"type":"Row","node":{"children":[${text("Left")},${text("Right")}]}},
        {"type":"ZStack","node":{"children":[${text("Boxed")}]}},
        {"type":"CloseButton","node":{"children":[${text("Close")}]}},
        {"type":"When","node":{"predicates":[{"type":"DarkMode","predicate":{"condition":"Is","value":false}}],"children":[${text("Light only")}]}},
        {"type":"When","node":{"predicates":[{"type":"Breakpoint","predicate":{"condition":"Is","value":"tablet"}}],"children":[${text("Tablet only")}]}},
        {"type":"RichText","node":{"value":"Rich"}}]}}}"""
    /**
     * JsonPrimitive quotes and escapes the schema, so outerLayoutSchema travels as a JSON string
     * holding JSON. slots is spliced into the array as is; empty means no offers.
     */
    private fun response(schema: String, slots: String = "") =
        """{"sessionId":"s1","token":"t","pageContext":{"pageInstanceGuid":"p","pageId":"page","token":"t"},
        "plugins":[{"plugin":{"id":"plugin1","name":"n","targetElementSelector":"",
        "config":{"instanceGuid":"g","token":"t","slots":[$slots],"outerLayoutSchema":${JsonPrimitive(schema)}}}}]}"""
    private val response = response(schema)

    /** Three offers, each showing its title through its own layout variant. */
    private val offers = (1..3).joinToString(",") { n ->
        """{"instanceGuid":"s$n","token":"t","offer":{"campaignId":"c","creative":{"referralCreativeId":"r",
        "instanceGuid":"c$n","token":"t","copy":{"title":"Offer $n"}}},"layoutVariant":{"layoutVariantId":"v",
        "moduleName":"m","layoutVariantSchema":${JsonPrimitive(text("%^DATA.creativeCopy.title^%"))}}}"""
    }

    /**
     * Only a mobile breakpoint at 0, so layouts built with it always see breakpoint index 0.
     */
    private fun layout(node: String) = """{"breakpoints":{"mobile":0},"layout":$node}"""

    /**
     * Filled by the callbacks passed in show; JUnit builds a new instance per test, so these lists
     * start empty in every test.
     */
    private val events = mutableListOf<RoktUxEvent>()
    private val platformEvents = mutableListOf<RoktPlatformEvent>()
    private val viewStates = mutableListOf<RoktViewState>()

    /**
     * Shared, so a test can later pause and resume the same activity that show set up.
     */
    private val controller = Robolectric.buildActivity(ComponentActivity::class.java)

    /**
     * A null colorMode keeps the default mode, and a non-null viewState is the state to restore.
     * It returns once any text is on screen or the settle budget runs out, so callers still assert
     * what they expect.
     */
    private fun show(
        colorMode: ColorMode? = null,
        response: String = this.response,
        viewState: RoktViewState? = null,
    ): ComponentActivity {
        val activity = controller.setup().get()
        val config = RoktUxConfig.builder().colorMode(colorMode)
            .viewStateConfig(ViewStateConfig(viewState, onViewStateChange = { viewStates += it })).build()
        // Each platform-event batch is flattened into platformEvents.
        activity.setContent { RoktLayout(response, "checkout", roktUxConfig = config, onUxEvent = { events += it },
            onPlatformEvent = { platformEvents += it.events }) }
        settle { texts().isNotEmpty() }
        return activity
    }

    /** Runs the main looper (and the frames) until [done], giving the IO dispatcher time too. */
    private fun settle(done: () -> Boolean) {
        // At most 100 rounds of 50 ms, so up to 5 s of looper time; it returns early once done
        // holds and never fails by itself. settle { false } always runs the full budget to let
        // pending work finish.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            // The real sleep lets work on background dispatcher threads, which the looper does not
            // drive, move on.
            Thread.sleep(10)
        }
    }

    /** The texts laid out on screen, in all windows. */
    private fun texts(): List<String> = windows().flatMap(::composeRoots).flatMap { root ->
        root.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false).filter { it.layoutInfo.isPlaced }
            .flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
    }

    /**
     * Recurses into any ComposableScopedViewModelStores so view models kept in nested scoped
     * stores are found too; keys without a model are dropped.
     */
    private fun ViewModelStore.viewModels(): List<ViewModel> = keys().mapNotNull { get(it) }.flatMap { model ->
        listOf(model) + ((model as? ComposableScopedViewModelStores)?.stores?.values?.flatMap { it.viewModels() }.orEmpty())
    }

    @Test
    fun layoutResponseRendersSendsEventsAndClosesThroughItsExitAnimation() {
        val activity = show()
        // At Robolectric's 320dp width the tablet branch (600) stays hidden. With no color mode
        // set, the light-only branch shows.
        assertEquals(listOf("Hello", "Styled", "x", "Left", "Right", "Boxed", "Close", "Light only"), texts())
        settle { events.size >= 2 }
        assertEquals(listOf(RoktUxEvent.LayoutReady("plugin1"), RoktUxEvent.LayoutInteractive("plugin1")), events)
        // A tap anywhere in the layout is expected to count as the one offer engagement, the third
        // event.
        tap(activity.window.decorView)
        settle { events.size == 3 }
        assertEquals(RoktUxEvent.OfferEngagement("plugin1"), events.last())

        press("Close")
        settle { events.size == 4 }
        assertEquals(RoktUxEvent.LayoutClosed("plugin1"), events.last())
        // After the close, the view state marks the plugin dismissed and nothing stays placed on
        // screen.
        assertTrue(viewStates.last().pluginDismissed)
        assertEquals(emptyList<String>(), texts())
    }

    @Test
    fun linksOpenInTheAppOrTheBrowserAndAResponseLinkMovesOnWhenClosed() {
        val activity = show()
        val layoutViewModel = activity.viewModelStore.viewModels().filterIsInstance<LayoutViewModel>().single()
        // An internal link is expected to open through startActivityForResult with a custom tabs
        // session extra.
        layoutViewModel.setEvent(LayoutEvent.OpenUrl("https://example.com/in", "a", OpenLinks.Internally))
        // Nothing observable signals when the link has opened, so the full settle budget is run.
        settle { false }
        val inApp = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_VIEW to "https://example.com/in", inApp.action to inApp.dataString)
        assertTrue(inApp.hasExtra("android.support.customtabs.extra.SESSION"))

        // No app opens this scheme: the link is closed at once and the layout stays.
        shadowOf(activity.application).checkActivities(true)
        layoutViewModel.setEvent(LayoutEvent.OpenUrl("nothing-opens:this", "c", OpenLinks.Externally))
        settle { false }
        shadowOf(activity.application).checkActivities(false)
        assertEquals("Hello", texts().first())

        layoutViewModel.setEvent(LayoutEvent.OpenUrl("https://example.com/out", "b", OpenLinks.Externally, responseUrl = true))
        settle { false }
        assertEquals("https://example.com/out", shadowOf(activity).nextStartedActivity.dataString)
        // Pausing and resuming stands for returning from the browser, which closes the opened
        // response link.
        controller.pause().resume()
        // Its offer was the last one (there are none): closing the link completes the layout.
        settle { events.lastOrNull() is RoktUxEvent.LayoutCompleted }
        assertEquals(RoktUxEvent.LayoutCompleted("plugin1"), events.last())
    }

    /** A tap near the top left corner. */
    private fun tap(view: View) = listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
        // Down and up share time 0 and the point (5, 5) in pixels.
        val event = MotionEvent.obtain(0, 0, it, 5f, 5f, 0)
        view.dispatchTouchEvent(event)
        event.recycle()
    }

    /** A slow drag across most of the screen, right to left, or left to right. */
    private fun swipe(activity: ComponentActivity, left: Boolean) {
        val view = activity.findViewById<ViewGroup>(android.R.id.content)!!
        val y = 10f
        var time = SystemClock.uptimeMillis()
        val start = time
        fun send(action: Int, x: Float) {
            // Every event keeps start as its down time so all of them form one gesture.
            val event = MotionEvent.obtain(start, time, action, x, y, 0)
            view.dispatchTouchEvent(event)
            event.recycle()
            // Each event is 20 ms after the last and the looper moves on 20 ms too, keeping the
            // drag slow.
            time += 20
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
        // Left: from 300 in steps of -20, so after 14 moves x = 300 - 280 = 20. Right: 20 + 280 =
        // 300.
        val (from, step) = if (left) 300f to -20f else 20f to 20f
        send(MotionEvent.ACTION_DOWN, from)
        (1..14).forEach { send(MotionEvent.ACTION_MOVE, from + it * step) }
        // The release lands where the last move ended, so it adds no motion of its own.
        send(MotionEvent.ACTION_UP, from + 14 * step)
    }

    private fun ComponentActivity.layoutViewModel() =
        viewModelStore.viewModels().filterIsInstance<LayoutViewModel>().single()

    @Test
    fun groupedDistributionMovesToItsNextOfferAndCompletesAfterTheLast() {
        // One offer on screen at a time, changing with a 200 ms fade.
        val grouped = """{"type":"GroupedDistribution","node":{"viewable_items":[1],
            "transition":{"type":"FadeInOut","settings":{"duration":200}}}}"""
        val activity = show(response = response(layout(grouped), offers))
        assertEquals(listOf("Offer 1"), texts())
        tap(activity.window.decorView)
        // Selecting the positive option moves to the next offer. Across the three selections the
        // test expects one OfferEngagement and then LayoutCompleted after the last.
        activity.layoutViewModel().setEvent(LayoutEvent.ResponseOptionSelected("yes", isSelected = true))
        settle { texts() == listOf("Offer 2") }
        assertEquals(listOf("Offer 2"), texts())
        // offerIndex is zero-based: Offer 2 is index 1.
        assertEquals(1, viewStates.last().offerIndex)
        activity.layoutViewModel().setEvent(LayoutEvent.ResponseOptionSelected("yes", isSelected = true))
        settle { texts() == listOf("Offer 3") }
        activity.layoutViewModel().setEvent(LayoutEvent.ResponseOptionSelected("yes", isSelected = true))
        settle { events.lastOrNull() is RoktUxEvent.LayoutCompleted }
        assertEquals(listOf(RoktUxEvent.OfferEngagement("plugin1"), RoktUxEvent.LayoutCompleted("plugin1")),
            events.filter { it is RoktUxEvent.OfferEngagement || it is RoktUxEvent.LayoutCompleted })
    }

    /** Three offers, each showing its title and a "Yes" that answers its positive response option. */
    private val answerableOffers = (1..3).joinToString(",") { n ->
        val variant = """{"type":"Column","node":{"children":[${text("%^DATA.creativeCopy.title^%")},
            {"type":"CreativeResponse","node":{"response_key":"positive","children":[${text("Yes")}]}}]}}"""
        """{"instanceGuid":"s$n","token":"t","offer":{"campaignId":"c","creative":{"referralCreativeId":"r",
        "instanceGuid":"c$n","token":"t","copy":{"title":"Offer $n"},"responseOptions":{"positive":{"id":"yes",
        "action":"CaptureOnly","instanceGuid":"o$n","token":"t","signalType":"SignalResponse","isPositive":true}}}},
        "layoutVariant":{"layoutVariantId":"v","moduleName":"m","layoutVariantSchema":${JsonPrimitive(variant)}}}"""
    }

    /**
     * Parent guids of the recorded signals of one type, in the order they arrived.
     */
    private fun signals(type: EventType) =
        platformEvents.filterIsInstance<RoktLayoutSignal.Signal>().filter { it.eventType == type }.map { it.parentGuid }

    @Test
    fun carouselPagesThroughItsOffersAndSendsEachShownPagesImpressionOnce() {
        // A zero peek size keeps neighbouring pages out of view, so texts shows a single page.
        val carousel = """{"type":"CarouselDistribution","node":{"viewable_items":[1],"peek_through_size":[{"type":"Fixed","value":0}]}}"""
        val activity = show(response = response(layout(carousel), answerableOffers))
        assertEquals(listOf("Offer 1", "Yes"), texts())
        swipe(activity, left = true)
        settle { texts() == listOf("Offer 2", "Yes") && viewStates.lastOrNull()?.offerIndex == 1 }
        assertEquals(listOf("Offer 2", "Yes"), texts())
        assertEquals(1, viewStates.last().offerIndex)
        swipe(activity, left = false)
        settle { texts() == listOf("Offer 1", "Yes") && viewStates.lastOrNull()?.offerIndex == 0 }
        // Answering Offer 1 records its option o1 and moves the carousel on to Offer 2.
        press("Yes")
        settle { texts() == listOf("Offer 2", "Yes") && signals(EventType.SignalResponse).isNotEmpty() }
        assertEquals(listOf("o1"), signals(EventType.SignalResponse))
        assertEquals(listOf("Offer 2", "Yes"), texts())
        assertEquals(1, viewStates.last().offerIndex)
        // Only creative impressions (c-prefixed) are kept. Offer 1 was shown twice and Offer 3
        // never, so c1 and c2 appear once each. They are sorted because their order is not
        // asserted.
        assertEquals(listOf("c1", "c2"), signals(EventType.SignalImpression).filter { it.startsWith("c") }.sorted())
    }

    @Test
    fun carouselRestoredToASavedPosition() {
        val carousel = """{"type":"CarouselDistribution","node":{"viewable_items":[1],"peek_through_size":[{"type":"Fixed","value":0}]}}"""
        // Restoring offerIndex 2 shows the third offer straight away.
        val activity = show(response = response(layout(carousel), offers), viewState = RoktViewState("plugin1", offerIndex = 2))
        assertEquals(listOf("Offer 3"), texts())
    }

    @Test
    @OptIn(InternalComposeUiApi::class, ExperimentalComposeUiApi::class)
    fun overlayShowsInItsPopupAndItsBackdropDismissesIt() {
        // A popup polls its place on screen in an endless frame loop, which never lets the paused
        // looper go idle; as in Compose's own test rule, such endless operations are cancelled.
        val noInfiniteAnimations = object : InfiniteAnimationPolicy {
            // Throwing CancellationException cancels each infinite operation instead of running
            // it.
            override suspend fun <R> onInfiniteOperation(block: suspend () -> R): R = throw CancellationException()
        }
        // The factory applies to window recomposers created inside the block and is restored when
        // it ends.
        WindowRecomposerPolicy.withFactory({ it.createLifecycleAwareWindowRecomposer(noInfiniteAnimations) }) {
            overlayDismissedByItsBackdrop()
        }
    }

    private fun overlayDismissedByItsBackdrop() {
        // Backdrop closing is on, and the wrapper styles centre the content.
        val overlay = """{"type":"Overlay","node":{"allow_backdrop_to_close":true,"children":[${text("In overlay")}],
            "styles":{"elements":{"own":[{"default":{}}],"wrapper":[{"default":{"background":{"background_color":{"light":"#80000000"}},
            "container":{"justify_content":"Center","align_items":"Center"}}}]}}}}"""
        val activity = show(response = response(layout(overlay)))
        assertEquals(listOf("In overlay"), texts())
        // The popup is the only window besides the activity's. The tap at its corner hits the
        // backdrop, not the centred content.
        tap(windows().single { it != activity.window.decorView })
        settle { events.lastOrNull() is RoktUxEvent.LayoutClosed }
        assertEquals(listOf(RoktUxEvent.LayoutClosed("plugin1")), events.filterIsInstance<RoktUxEvent.LayoutClosed>())
    }

    @Test
    fun bottomSheetShowsItsChildInASheet() {
        val sheet = """{"type":"BottomSheet","node":{"allow_backdrop_to_close":false,"children":[${text("In sheet")}]}}"""
        val activity = show(response = response(layout(sheet)))
        assertEquals(listOf("In sheet"), texts())
        // The sheet is expected in a window of its own, separate from the activity's.
        assertTrue(windows().any { it != activity.window.decorView })
    }

    /** One offer whose creative has two photos, served from files, shown by a data-image carousel. */
    private fun photoCarousel(): String {
        // Writes two blank 300x100 PNGs to a temporary directory. Their file URIs serve as both
        // the light and dark image, under keys photo.1 and photo.2. The alt text becomes the
        // content description checked below.
        val dir = java.nio.file.Files.createTempDirectory("photos").toFile()
        val photos = listOf("First", "Second").mapIndexed { index, alt ->
            val file = java.io.File(dir, "$index.png")
            javax.imageio.ImageIO.write(java.awt.image.BufferedImage(300, 100, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", file)
            """"photo.${index + 1}":{"light":"${file.toURI()}","dark":"${file.toURI()}","alt":"$alt","title":""}"""
        }
        val variant = """{"type":"DataImageCarousel","node":{"image_key":"photo","duration":0,"indicators":{"show":true}}}"""
        val slot = """{"instanceGuid":"s1","token":"t","offer":{"campaignId":"c","creative":{"referralCreativeId":"r",
            "instanceGuid":"c1","token":"t","images":{${photos.joinToString(",")}}}},"layoutVariant":{"layoutVariantId":"v",
            "moduleName":"m","layoutVariantSchema":${JsonPrimitive(variant)}}}"""
        val grouped = """{"type":"GroupedDistribution","node":{"viewable_items":[1],"transition":{"type":"FadeInOut","settings":{"duration":0}}}}"""
        return response(layout(grouped), slot)
    }

    /**
     * Like texts, but collects content descriptions instead of text.
     */
    private fun descriptions(): List<String> = windows().flatMap(::composeRoots).flatMap { root ->
        root.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false).filter { it.layoutInfo.isPlaced }
            .flatMap { node -> node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() }
    }

    @Test
    fun dataImageCarouselShowsTheOffersPhotosFromFilesAndKeepsItsPosition() {
        val activity = show(response = photoCarousel())
        settle { descriptions().isNotEmpty() }
        // photo.position is 1-based: the first photo is position 1.
        assertEquals(listOf("OfferScreen-0", "First"), descriptions())
        assertEquals(1, viewStates.last().customStates["photo.position"])
        swipe(activity, left = true)
        settle { "Second" in descriptions() && viewStates.last().customStates["photo.position"] == 2 }
        assertEquals(listOf("OfferScreen-0", "Second"), descriptions())
        assertEquals(2, viewStates.last().customStates["photo.position"])
    }

    @Test
    fun dataImageCarouselRestoredToASavedPosition() {
        // Per-offer custom states are keyed by the offer index as a string, here the first offer.
        val saved = RoktViewState("plugin1", offerCustomStates = mapOf("0" to mapOf("photo.position" to 2)))
        show(response = photoCarousel(), viewState = saved)
        settle { descriptions().isNotEmpty() }
        assertEquals(listOf("OfferScreen-0", "Second"), descriptions())
    }

    @Test
    fun conditionalStyleAppliesWhileItsPredicatesHold() {
        // The own style is red and uppercase. The conditional style turns it blue with zero
        // duration under a predicate that always holds. The shown text is therefore STYLED TEXT in
        // blue.
        val styled = """{"type":"BasicText","node":{"value":"styled text","styles":{
            "elements":{"own":[{"default":{"text":{"text_transform":"Uppercase","text_color":{"light":"#FF0000"}}}}]},
            "conditional_transitions":{"duration":0,"value":{"own":{"text":{"text_color":{"light":"#0000FF"}}}},
            "predicates":[{"type":"StaticBoolean","predicate":{"condition":"IsTrue","value":true}}]}}}}"""
        show(response = response(layout(styled)))
        // Searches every node without the isPlaced filter and requires exactly one match.
        val node = windows().flatMap(::composeRoots).flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false) }
            .single { it.config.getOrNull(SemanticsProperties.Text)?.firstOrNull()?.text == "STYLED TEXT" }
        val layouts = mutableListOf<TextLayoutResult>()
        // The semantics action fills the list with the text's current layout, which carries its
        // resolved style.
        node.config[SemanticsActions.GetTextLayoutResult].action!!(layouts)
        assertEquals(Color.Blue, layouts.single().layoutInput.style.color)
    }

    @Test
    fun darkModeHidesTheLightOnlyBranch() {
        show(ColorMode.DARK)
        val shown = texts()
        assertTrue("Hello" in shown)
        assertFalse("Light only" in shown)
    }

    @Test
    fun dismissedLayoutCompletesOnceWithoutDrawing() {
        // show is not used because it waits for text, and a dismissed layout draws none.
        val activity = controller.setup().get()
        val config = RoktUxConfig.builder()
            .viewStateConfig(ViewStateConfig(RoktViewState("plugin1", pluginDismissed = true))).build()
        // Read inside the content, so incrementing it forces a recomposition. The single
        // LayoutCompleted then shows completion is not sent again.
        var recompositions by mutableIntStateOf(0)
        activity.setContent {
            recompositions.let { RoktLayout(response, "checkout", roktUxConfig = config, onUxEvent = { events += it }) }
        }
        settle { events.isNotEmpty() }
        recompositions++
        settle { false }
        assertTrue(texts().isEmpty())
        assertEquals(listOf(RoktUxEvent.LayoutCompleted("plugin1")), events)
    }

    @Test
    fun breakpointIsTheWidestTheScreenReaches() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // Robolectric's default screen is 320dp wide.
        assertEquals(1, activity.calculateBreakpoint(mapOf("tablet" to 600f, "small" to 300f, "mobile" to 0f)))
        assertEquals(0, activity.calculateBreakpoint(emptyMap()))
    }

    @Test
    fun eachPredicateKindHoldsOrFails() {
        // Current offer 1 of 3, moving to offer 2; the custom state step is 2 and the copy has
        // only a title.
        val state = OfferUiState(
            currentOfferIndex = 1, targetOfferIndex = 2, totalOffers = 3,
            customState = mapOf("step" to 2), creativeCopy = mapOf("title" to "T"),
        )
        val holding = listOf(
            WhenUiPredicate.Breakpoint(Condition.IsAbove, 0),
            WhenUiPredicate.Position(Condition.Is, 1),
            WhenUiPredicate.Progression(Condition.Is, -1),
            WhenUiPredicate.CustomState("step", Condition.IsAbove, 1),
            WhenUiPredicate.CustomState("unset", Condition.Is, 0),
            WhenUiPredicate.CreativeCopy(Condition.Exists, "title"),
            WhenUiPredicate.CreativeCopy(Condition.NotExists, "body"),
            WhenUiPredicate.DarkMode(Condition.IsNot, false),
            WhenUiPredicate.StaticBoolean(Condition.IsFalse, false),
            WhenUiPredicate.StaticString("a", Condition.IsNot, "b"),
            WhenUiPredicate.TotalOffers(Condition.IsBelow, 4),
            WhenUiPredicate.CurrentOffer(Condition.Is, 1),
        )
        // Called with breakpoint 1 and dark mode true. Each predicate must hold on its own, which
        // shows for example a missing custom state comparing as 0.
        holding.forEach { assertTrue(it.toString(), evaluatePredicates(listOf(it), 1, true, state)) }
        // One failing predicate added to the holding list makes the whole list fail, so predicates
        // combine as AND.
        assertFalse(evaluatePredicates(holding + WhenUiPredicate.Position(Condition.IsAbove, 1), 1, true, state))
        // Breakpoint 1 is not 0, so this fails.
        assertFalse(evaluatePredicates(listOf(WhenUiPredicate.Breakpoint(Condition.Is, 0)), 1, true, state))
    }
}
