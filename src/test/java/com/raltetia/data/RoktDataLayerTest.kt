/*
 * Checks the data layer's repositories, each taken by type from a DataComponent, against a
 * RaltetiaServer that answers from files under stubs/raltetia-server and records every request.
 * Each test starts with a fresh server and a component whose init call has already finished. It
 * calls a repository, then asserts on the result and on what the server got: received(path) for
 * raw requests, and events(), diagnostics() and timings() for decoded bodies. Work sent in the
 * background is awaited by polling with waitFor.
 */
package com.raltetia.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.raltetia.core.di.CommonComponent
import com.raltetia.core.di.get
import com.raltetia.core.model.diagnostic.DiagnosticErrorTypeModel
import com.raltetia.core.model.event.EventTypeModel
import com.raltetia.core.models.PartnerAppConfig
import com.raltetia.core.models.PartnerCacheConfig
import com.raltetia.core.models.RoktSdkConfig
import com.raltetia.core.utilities.PreferenceUtil
import com.raltetia.data.api.RoktDiagnosticRepository
import com.raltetia.data.api.RoktEventRepository
import com.raltetia.data.api.RoktInitRepository
import com.raltetia.data.api.RoktLayoutRepository
import com.raltetia.data.api.RoktSignalTimeOnSiteRepository
import com.raltetia.data.api.RoktTimingsRepository
import com.raltetia.data.impl.repository.RealTimeEventStore
import com.raltetia.data.impl.repository.di.DataComponent
import com.raltetia.server.RaltetiaServer
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The layout cache, event batching, time on site, diagnostics and timings through the repositories
 * as DataComponent builds them, against the server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class RoktDataLayerTest {
    /**
     * Started on construction, so each test instance has its own server; tearDown stops it, and
     * its url is the base the component talks to.
     */
    private val server = RaltetiaServer(File("stubs/raltetia-server")).start()
    private lateinit var component: DataComponent
    /**
     * The expiry test treats 300 as seconds: a cache timestamp 301 000 ms old makes the next fetch
     * go to the server.
     */
    private val cacheConfig = PartnerCacheConfig(300, null)
    /**
     * The experience request must leave pageinit out of its body, as the first test checks.
     */
    private val attributes = mapOf("email" to "a@example.org", "pageinit" to "1700000000000")

    @Before
    fun setUp() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val appConfig = PartnerAppConfig("com.galredex.app", "1.0", "1234567890", "android", null, null, "15", "4.12.1", "2.3", "robolectric")
        component = DataComponent(CommonComponent(context, emptyMap()), appConfig, server.url, "layouts", context)
        // Built first, as init does, so its queue is collected before the first event comes.
        component.get<RoktEventRepository>()
        // Waits for init's first emission. The cache tests need the mobile-sdk-use-sdk-cache flag
        // on without setting it themselves, and the flags test restores it by hand after clearing
        // it.
        runBlocking { component.get<RoktInitRepository>().init().first() }
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Fetches the checkout page in LIGHT mode and returns the flow's first value; a null config
     * turns the cache off for that call.
     */
    private fun experience(config: PartnerCacheConfig? = cacheConfig) = runBlocking {
        component.get<RoktLayoutRepository>().getExperience("checkout", attributes, config, "LIGHT").first()
    }

    /**
     * Returns whether the response was cached; with a null config it returns false.
     */
    private fun cache(config: PartnerCacheConfig? = cacheConfig) = runBlocking {
        component.get<RoktLayoutRepository>().cacheExperienceResponse("checkout", attributes, config)
    }

    /**
     * Polls every 20 ms for up to 5 s, then asserts the condition once more, so a timeout fails
     * the test instead of letting it go on.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) Thread.sleep(20)
        assertTrue(condition())
    }

    @Test
    fun cachedExperienceIsServedWithoutARequest() {
        val first = experience()
        assertFalse(first.fromCache)
        assertEquals("layouts", first.experienceTypeHeader)
        assertTrue(cache())
        val second = experience()
        assertTrue(second.fromCache)
        assertEquals(first.sessionId, second.sessionId)
        assertEquals("plugin-1", second.plugins!!.single().plugin.id)
        assertEquals(1, server.received("/v1/experiences").size)
        val request = server.received("/v1/experiences").single()
        // Reads the colormode value straight from the raw JSON body, so it checks what was sent
        // rather than a decoded model.
        assertEquals("LIGHT", Regex("\"colormode\":\"(\\w+)\"").find(request.body)!!.groupValues[1])
        assertFalse(request.body.contains("pageinit"))
    }

    @Test
    fun cacheIsSkippedWithoutConfigWithFlagOffAndOnceExpired() {
        // Request counts add up across the steps: the first fetch is 1, the null-config fetch 2,
        // the fetch with flags cleared 3, and the fetch after the cache timestamp is backdated 4.
        experience()
        assertTrue(cache())
        experience(config = null)
        assertEquals(2, server.received("/v1/experiences").size)
        assertFalse(cache(config = null))

        component.get<RoktSdkConfig>().setFeatureFlags(emptyMap())
        experience()
        assertEquals(3, server.received("/v1/experiences").size)
        component.get<RoktSdkConfig>().setFeatureFlags(mapOf("mobile-sdk-use-sdk-cache" to true))

        // Backdates the stored timestamp, in milliseconds, to 301 s ago, beyond the 300 of
        // cacheConfig.
        component.get<PreferenceUtil>().saveLong("sdk_cache_timestamp", System.currentTimeMillis() - 301_000)
        assertFalse(experience().fromCache)
        assertEquals(4, server.received("/v1/experiences").size)
    }

    @Test
    fun nonSuccessfulExperienceAnswerFails() {
        // The server's answer for no-such-page is not a success. It surfaces as
        // IllegalStateException from first(), and the count below shows no second request.
        assertThrows(IllegalStateException::class.java) {
            runBlocking { component.get<RoktLayoutRepository>().getExperience("no-such-page", null, null, "DARK").first() }
        }
        assertEquals(1, server.received("/v1/experiences").size)
    }

    @Test
    fun eventsArePostedInBatchesMappedAndMarkedAsRealTimeEvents() = runBlocking {
        val sessionId = experience().sessionId
        val events = component.get<RoktEventRepository>()
        events.postEvent(EventTypeModel.SignalImpression, sessionId, "slot-guid-1", "slot-token-1", pageInstanceGuid = "page-guid-1")
        events.postEvent(EventTypeModel.SignalViewed, sessionId, "slot-guid-1", "slot-token-1", pageInstanceGuid = "page-guid-1")
        waitFor { server.events().size == 2 }
        // Both events arrived in a single POST, so they were batched.
        assertEquals(1, server.received("/v2/events").size)
        val impression = server.events().first()
        assertEquals("SignalImpression", impression.getValue("event_type").jsonPrimitive.content)
        assertEquals("slot-token-1", impression.getValue("token").jsonPrimitive.content)
        assertEquals("captureMethod", impression.getValue("metadata").jsonArray[0].jsonObject.getValue("name").jsonPrimitive.content)
        assertEquals(sessionId, server.received("/v2/events").single().headers["rokt-session-id"])
        // The real-time event store fills after the post, so it is polled too; one event with
        // payload slot-1-seen is expected.
        waitFor { component.get<RealTimeEventStore>().getRealTimeEvents() != null }
        assertEquals("slot-1-seen", component.get<RealTimeEventStore>().getRealTimeEvents()!!.events.single().payload)
    }

    @Test
    fun batchesHoldAtMostTwentyEventsAndAnEventIsSentOnce() = runBlocking {
        val sessionId = experience().sessionId
        val events = component.get<RoktEventRepository>()
        // 25 events cannot fit in one batch of 20, so at least two requests go out.
        repeat(25) { events.postEvent(EventTypeModel.SignalImpression, sessionId, "parent-$it", "token-$it") }
        waitFor { server.events().size == 25 }
        // Counts the events in each request by occurrences of the event_type key. For example, a
        // body with 20 events splits into 21 pieces, giving 20.
        assertTrue(server.received("/v2/events").all { it.body.split("\"event_type\"").size - 1 <= 20 })

        // A second impression for parent-0 with token-0 is dropped, while a SignalViewed for the
        // same parent is new, so the total goes to 26, not 27.
        events.postEvent(EventTypeModel.SignalImpression, sessionId, "parent-0", "token-0")
        events.postEvent(EventTypeModel.SignalViewed, sessionId, "parent-0", "token-0")
        waitFor { server.events().size == 26 }
        // Gives a duplicate time to arrive before the count is checked.
        Thread.sleep(200)
        assertEquals("SignalViewed", server.events().last().getValue("event_type").jsonPrimitive.content)
        assertEquals(26, server.events().size)
    }

    @Test
    fun timeOnSiteIsSentOncePerParent() = runBlocking {
        val sessionId = experience().sessionId
        val timeOnSite = component.get<RoktSignalTimeOnSiteRepository>()
        timeOnSite.recordTimeOnSiteStartTime(sessionId, "slot-guid-1", "slot-token-1", "page-guid-1", emptyList(), emptyList(), false)
        // Two end calls before the send and a third after it still yield a single SignalTimeOnSite
        // event for slot-guid-1.
        timeOnSite.recordTimeOnSiteEndTime("slot-guid-1", false)
        timeOnSite.recordTimeOnSiteEndTime("slot-guid-1", false)
        waitFor { server.events().isNotEmpty() }
        timeOnSite.recordTimeOnSiteEndTime("slot-guid-1", false)
        Thread.sleep(200)
        val event = server.events().single()
        assertEquals("SignalTimeOnSite", event.getValue("event_type").jsonPrimitive.content)
        assertEquals("slot-guid-1", event.getValue("parent_guid").jsonPrimitive.content)
        val objectData = event.getValue("object_data").jsonObject
        assertEquals("advertiserPageClosed", objectData.getValue("trigger").jsonPrimitive.content)
        assertEquals("internal", objectData.getValue("browser_type").jsonPrimitive.content)
    }

    @Test
    fun diagnosticsArePosted() = runBlocking {
        // Not awaited: the diagnostic is expected on the server once postDiagnostics returns.
        component.get<RoktDiagnosticRepository>()
            .postDiagnostics(DiagnosticErrorTypeModel.EVENT, "trace", sessionId = "session-1", metaData = mapOf("view" to "checkout"))
        val diagnostic = server.diagnostics().single()
        assertEquals("EVENT", diagnostic.getValue("code").jsonPrimitive.content)
        assertEquals("ERROR", diagnostic.getValue("severity").jsonPrimitive.content)
        assertEquals("checkout", diagnostic.getValue("additional_information").jsonObject.getValue("view").jsonPrimitive.content)
        assertEquals("session-1", server.received("/v1/diagnostics").single().headers["rokt-session-id"])
    }

    @Test
    fun timingsArePosted() = runBlocking {
        // Runs an experience fetch first; the posted timings must start with pageInit, which
        // neither setter below records.
        experience()
        val timings = component.get<RoktTimingsRepository>()
        timings.setSelectionStartTime()
        timings.setSelectionEndTime()
        timings.setSessionAttributes("session-1", "checkout-page", "page-guid-1")
        timings.setPluginAttributes("plugin-1", "Checkout offer")
        timings.postTimings().first()
        val posted = server.timings().single()
        assertEquals("plugin-1", posted.getValue("plugin_id").jsonPrimitive.content)
        val names = posted.getValue("timings").jsonArray.map { it.jsonObject.getValue("name").jsonPrimitive.content }
        assertEquals(listOf("pageInit", "selectionStart", "selectionEnd"), names)
        // The page id passed to setSessionAttributes travels as the rokt-page-id header.
        assertEquals("checkout-page", server.received("/v1/timings").single().headers["rokt-page-id"])
    }
}
