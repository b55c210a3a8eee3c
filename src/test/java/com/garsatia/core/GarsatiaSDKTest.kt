/*
 * Runs the SDK end to end under Robolectric against a local server that accepts one key and
 * records every request body by route. Before each test the API base URL is pointed at that
 * server. After each test the shared instance is cleaned up, the override cleared and the server
 * stopped, so every test starts with no instance. Creation reports through a callback, so create
 * blocks on a future. idleUntil pumps the main looper for work that services and replies post
 * there.
 */
package com.garsatia.core

import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.sqlite.SQLiteDatabase
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.garsatia.core.di.modules.BroadcastsModule
import com.garsatia.core.di.modules.DatabaseContextModule
import com.garsatia.core.repository.services.DeviceIdService
import com.garsatia.core.repository.services.ServiceConnectionManager
import kotlinx.coroutines.runBlocking
import androidx.test.core.app.ApplicationProvider
import com.garsatia.core.callback.GarsatiaCallback
import com.garsatia.core.callback.GarsatiaRequestCallback
import com.garsatia.core.di.modules.ApiModule
import com.garsatia.core.model.GarsatiaError
import com.garsatia.server.GarsatiaServer
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GarsatiaSDKTest {
    private val key = "publishable_key_test_abc"
    /**
     * Started when the test instance is built. JUnit builds one instance per test, so each test
     * has its own server, which stop shuts down.
     */
    private val server = GarsatiaServer(key).start()
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun pointAtServer() {
        // Set before each test so the clients create builds send requests to the local server.
        ApiModule.baseUrlOverride = server.url
    }

    @After
    fun stop() {
        // Runs without a callback, and also releases an instance left behind by a failed test.
        GarsatiaSDK.cleanup()
        ApiModule.baseUrlOverride = null
        server.stop()
    }

    /**
     * The defaults give a valid instance, and tests override the application, key, sharing flag or
     * own device id. A failure becomes a failed Result with the error message, so callers either
     * getOrThrow or read the message.
     */
    private fun create(application: Application = app, apiKey: String = key, share: Boolean = false, myDeviceId: String? = null): Result<GarsatiaSDK> {
        val done = CompletableFuture<Result<GarsatiaSDK>>()
        GarsatiaSDK.createInstance(application, apiKey, appVersion = "1.2.3", myDeviceId = myDeviceId, enableSharableDeviceId = share,
            deviceIdSharingTimeout = 5000, callback = object : GarsatiaCallback<GarsatiaSDK> {
            override fun success(result: GarsatiaSDK) { done.complete(Result.success(result)) }
            override fun failure(error: GarsatiaError) { done.complete(Result.failure(IllegalStateException(error.message))) }
        })
        // Waits at most 10 s, so a callback that never fires fails with a TimeoutException instead
        // of hanging the run.
        return done.get(10, TimeUnit.SECONDS)
    }

    /** Runs the main looper (service connections, replies) until the condition holds. */
    private fun idleUntil(condition: () -> Boolean) {
        // Each round runs the pending main-looper tasks, then sleeps 10 ms so background threads
        // can post more, until the condition holds or 10 s pass.
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // The final check fails with every route and body the server received, which shows what
        // was sent instead.
        assertTrue(server.received.joinToString { it.route + it.body }, condition())
    }

    /**
     * Passes in a callback that records the failure and returns its message. It waits at most 5 s,
     * so a call that reports no failure times out.
     */
    private fun failureOf(call: (GarsatiaRequestCallback) -> Unit): String? {
        val failed = CompletableFuture<GarsatiaError>()
        call(object : GarsatiaRequestCallback {
            override fun failure(error: GarsatiaError) { failed.complete(error) }
        })
        return failed.get(5, TimeUnit.SECONDS).message
    }

    /**
     * Each events request holds exactly one payload, and single fails the test otherwise.
     */
    private fun JsonObject.payload() = this["events"]!!.jsonArray.single().jsonObject
    /**
     * Name of the single eventData entry in that payload.
     */
    private fun JsonObject.eventName() = payload()["eventData"]!!.jsonArray.single().jsonObject["name"]!!.jsonPrimitive.content

    @Test
    fun createInstanceBuildsTheGraphAndCleanupForgetsIt() {
        val sdk = create().getOrThrow()
        assertSame(sdk, GarsatiaSDK.getSharedInstance())
        // The device id is made of 32 lowercase hex characters.
        assertTrue(sdk.deviceId!!.matches(Regex("[0-9a-f]{32}")))
        val cleaned = CompletableFuture<String>()
        // With a callback, cleanup reports success text, and afterwards no shared instance
        // remains.
        GarsatiaSDK.cleanup(object : GarsatiaCallback<String> {
            override fun success(result: String) { cleaned.complete(result) }
            override fun failure(error: GarsatiaError) { cleaned.complete(error.message) }
        })
        assertEquals("The Garsatia SDK resources were cleaned successfully", cleaned.get())
        assertNull(GarsatiaSDK.getSharedInstance())
    }

    @Test
    fun everyTrackCallSendsOnePayload() {
        val sdk = create().getOrThrow()
        sdk.trackViewContent("home", "shoes")
        sdk.trackAddToCart("cart", "boot", 2)
        sdk.trackRemoveFromCart("cart", "boot", 1)
        sdk.trackSelectOption("item", "size", "42")
        sdk.trackSearch("search", "red boots")
        sdk.trackAddToWishlist("item", "boot")
        sdk.trackRemoveFromWishlist("item", "boot")
        sdk.trackLogIn("customer-7", "login")
        sdk.trackPage("checkout", linkedMapOf("step" to 2))
        sdk.trackEvent("CUSTOM", "checkout")
        sdk.trackLogOut("logout")
        // Waits until 11 bodies have arrived on the events route. Arrival order is not relied on,
        // hence the set of names.
        val bodies = server.await("events", 11)
        assertEquals(
            setOf("VIEW_CONTENT", "ADD_TO_CART", "REMOVE_FROM_CART", "SELECT_OPTION", "SEARCH", "ADD_TO_WISHLIST",
                "REMOVE_FROM_WISHLIST", "LOGIN", "PAGE_LOADED", "CUSTOM", "LOGOUT"),
            bodies.map { it.eventName() }.toSet()
        )
        val cart = bodies.first { it.eventName() == "ADD_TO_CART" }.payload()
        assertEquals("track", cart["eventType"]!!.jsonPrimitive.content)
        assertEquals("1.2.3", cart["appVer"]!!.jsonPrimitive.content)
        assertEquals(sdk.deviceId, cart["deviceId"]!!.jsonPrimitive.content)
        // The quantity 2 passed to trackAddToCart comes back as the text of the quantity property.
        assertEquals("2", cart["eventData"]!!.jsonArray[0].jsonObject["properties"]!!.jsonObject["quantity"]!!.jsonPrimitive.content)
        val meta = (cart["eventMeta"] as JsonArray)[0].jsonObject
        assertEquals("cart", meta["pageTitle"]!!.jsonPrimitive.content)
        // the session id made at init signs every event; each payload has its own id
        assertEquals(1, bodies.map { it.payload()["eventMeta"]!!.jsonArray[0].jsonObject["signature"]!!.jsonPrimitive.content }.toSet().size)
        // Eleven requests give eleven distinct payload ids.
        assertEquals(11, bodies.map { it.payload()["payloadId"]!!.jsonPrimitive.content }.toSet().size)
    }

    @Test
    fun languageAndCurrencyAreCheckedBeforeSending() {
        val sdk = create().getOrThrow()
        // A null return means the value was rejected and nothing is sent: eng is not accepted as a
        // language, nor GB as a currency. en-GB and lower-case gbp are accepted, and those calls
        // return Unit.
        assertNull(sdk.trackLanguageChange("p", "eng"))
        assertNull(sdk.trackCurrencyChange("p", "GB"))
        assertEquals(Unit, sdk.trackLanguageChange("p", "en-GB"))
        assertEquals(Unit, sdk.trackCurrencyChange("p", "gbp"))
        assertEquals(setOf("LANGUAGE_CHANGED", "CURRENCY_CHANGED"), server.await("events", 2).map { it.eventName() }.toSet())
        // Waits longer so that a late request from a rejected call would show up; only the two
        // accepted ones arrive.
        Thread.sleep(300)
        assertEquals(2, server.received("events").size)
    }

    @Test
    fun anErrorReachesTheServerAsAMobileReport() {
        val failed = CompletableFuture<GarsatiaError>()
        // The clipboard is empty here, so the paste fails with the clip-data-null message. The
        // error is also sent to the mobile-report route.
        create().getOrThrow().trackPaste("form", "secret", object : GarsatiaRequestCallback {
            override fun failure(error: GarsatiaError) { failed.complete(error) }
        })
        assertEquals(app.getString(R.string.track_paste_clip_data_null), failed.get(5, TimeUnit.SECONDS).message)
        val error = server.await("mobile-report").single()["errors"]!!.jsonArray.single().jsonObject
        assertEquals("mobile-report", error["name"]!!.jsonPrimitive.content)
        assertEquals("paste", error["error"]!!.jsonObject["action"]!!.jsonPrimitive.content)
    }

    @Test
    fun idSettersNormaliseAndThePayloadCarriesThem() {
        val sdk = create().getOrThrow()
        // 0 and blank text both count as no id. An empty temporary customer id is replaced by a
        // generated id of 20 hex characters.
        sdk.orderId = "0"
        assertNull(sdk.orderId)
        sdk.orderId = " "
        assertNull(sdk.orderId)
        sdk.customerId = "0"
        assertNull(sdk.customerId)
        sdk.tempCustomerId = ""
        assertTrue(sdk.tempCustomerId!!.matches(Regex("[0-9a-f]{20}")))
        sdk.orderId = "order-1"
        sdk.customerId = "c-1"
        sdk.trackSearch("s", "x")
        // The ids set last are copied into the next payload.
        val payload = server.await("events").single().payload()
        assertEquals("order-1", payload["orderId"]!!.jsonPrimitive.content)
        assertEquals("c-1", payload["customerId"]!!.jsonPrimitive.content)
        assertEquals(sdk.tempCustomerId, payload["tempCustomerId"]!!.jsonPrimitive.content)
    }

    @Test
    fun theHostComesFromTheKey() {
        // Clears the override so the host is chosen from the key alone.
        ApiModule.baseUrlOverride = null
        fun host(key: String) = ApiModule().provideRetrofitClient(OkHttpClient(), key).getRetrofit().baseUrl().toString()
        // Only a staging key goes to the staging host; a test key, a plain publishable key and any
        // other text all go to the live host.
        assertEquals("https://staging.garsatia.click/v2/", host("publishable_key_staging_abc"))
        assertEquals("https://live.garsatia.click/v2/", host("publishable_key_test_abc"))
        assertEquals("https://live.garsatia.click/v2/", host("publishable_key_abc"))
        assertEquals("https://live.garsatia.click/v2/", host("secret"))
    }

    @Test
    fun aFailedInitReachesFailure() {
        // An Application not attached to a context: the graph cannot open its preferences.
        val message = create(application = object : Application() {}).exceptionOrNull()!!.message
        // The failure callback gets the generic not-initialized message, not the cause.
        assertEquals("The SDK was not initialized successfully", message)
    }

    @Test
    fun aRefusedKeyReachesTheCallback() {
        val failed = CompletableFuture<GarsatiaError>()
        // Creation succeeds with a key the server refuses. The first request is answered 401, the
        // failure message carries that status and no event is recorded.
        create(apiKey = "publishable_key_test_other").getOrThrow().trackSearch("s", "x", object : GarsatiaRequestCallback {
            override fun failure(error: GarsatiaError) { failed.complete(error) }
        })
        assertEquals("The server answered 401", failed.get(5, TimeUnit.SECONDS).message)
        assertTrue(server.received("events").isEmpty())
    }

    @Test
    fun pasteIsSentOnlyWhenTheClipboardHoldsTheValue() {
        val sdk = create().getOrThrow()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clipboard holds HTML whose text is Ab1-x. A paste of a different value fails with
        // the negative message and sends nothing.
        clipboard.setPrimaryClip(ClipData.newHtmlText("clip", "Ab1-x", "<b>Ab1-x</b>"))
        assertEquals(app.getString(R.string.track_paste_negative), failureOf { sdk.trackPaste("form", "other", it) })
        sdk.trackPaste("form", "Ab1-x")
        val payload = server.await("events").single().payload()
        assertEquals("paste", payload["eventType"]!!.jsonPrimitive.content)
        val data = payload["eventData"]!!.jsonArray.single().jsonObject
        assertEquals("PASTE", data["name"]!!.jsonPrimitive.content)
        // The value is sent masked by character class: A gives X, b gives x and 1 gives 0, while
        // the hyphen and x stay. So Ab1-x is sent as Xx0-x.
        assertEquals("Xx0-x", data["properties"]!!.jsonObject["pastedValue"]!!.jsonPrimitive.content)
    }

    @Test
    fun fingerprintGoesThroughTheWorkerOnceInAWhile() {
        // The synchronous executor runs work on the calling thread, so the worker sends as soon as
        // its constraints are met.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        val sdk = create().getOrThrow()
        sdk.trackFingerprint()
        val work = WorkManager.getInstance(app)
        // The first call enqueues unique work, and the looper is pumped until that work exists.
        idleUntil { work.getWorkInfosForUniqueWork("GarsatiaSendFingerprint").get().isNotEmpty() }
        // A second call while that work is pending adds no work: at the end there is one work item
        // and one fingerprint request.
        sdk.trackFingerprint()
        val info = work.getWorkInfosForUniqueWork("GarsatiaSendFingerprint").get().single()
        // The work has constraints, so the test driver is told they are met before it can run.
        WorkManagerTestInitHelper.getTestDriver(app)!!.setAllConstraintsMet(info.id)
        val fingerprint = server.await("fingerprint").single().payload()["fingerprint"]!!.jsonObject
        assertEquals(app.packageName, fingerprint["appPackageName"]!!.jsonPrimitive.content)
        assertTrue(fingerprint["deviceInfo"]!!.jsonObject["sdkInt"]!!.jsonPrimitive.content == "35")
        assertTrue("deviceProperties" in fingerprint && "screenInfo" in fingerprint && "permissions" in fingerprint)
        // Waits so that a second fingerprint send would arrive before counting.
        Thread.sleep(300)
        assertEquals(1, server.received("fingerprint").size)
        assertEquals(1, work.getWorkInfosForUniqueWork("GarsatiaSendFingerprint").get().size)
    }

    @Test
    fun deviceIdsAreStoredAndSharedBetweenApps() {
        // A second app on the device offers DeviceIdService and answers with its id.
        val other = ComponentName("com.other.app", DeviceIdService::class.java.name)
        // Registers a service of another package under DeviceIdService's action so the SDK's
        // discovery finds it.
        shadowOf(app.packageManager).addServiceIfNotPresent(other)
        shadowOf(app.packageManager).addIntentFilterForService(other, IntentFilter(DeviceIdService.ACTION))
        // Answers each request on its replyTo messenger with MSG_GET_DEVICE_ID and the id
        // other-device-id. It runs on the main looper, so idleUntil is needed for it to reply.
        val otherApp = Messenger(Handler(Looper.getMainLooper()) { request ->
            request.replyTo.send(Message.obtain(null, DeviceIdService.MSG_GET_DEVICE_ID).apply {
                data.putString(DeviceIdService.KEY_DEVICE_ID, "other-device-id")
            })
            true
        })
        // Binding to that component returns this messenger's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(other, otherApp.binder)
        val sdk = create(share = true).getOrThrow()
        // Sharing runs in the background, so the looper is pumped until the shared-packages report
        // arrives.
        idleUntil { server.received("shared-packages").isNotEmpty() }
        val shared = server.received("shared-packages").single()
        assertEquals(listOf("com.other.app"), shared["sharedWith"]!!.jsonArray.map { it.jsonPrimitive.content })
        // The other app's reply is stored in the broadcasts database with its package and id.
        val broadcast = BroadcastsModule().provideBroadcastsDatabase(app).broadcastsDao().getAll().single()
        assertEquals("com.other.app" to "other-device-id", broadcast.from to broadcast.deviceId)
        val dao = DatabaseContextModule().provideAppDatabase(app).deviceIdDao()
        // The SDK's own id is stored in the background with this app's package as its provider.
        idleUntil { dao.getAll().isNotEmpty() }
        val stored = dao.getAll()
        assertEquals(listOf(sdk.deviceId), stored.map { it.deviceId })
        assertEquals(app.packageName, stored.single().deviceIdProvider)

        // A later start with the app's own id stores it as a second row.
        GarsatiaSDK.cleanup()
        // A second start that supplies its own device id appends it as a second row after the
        // generated id.
        create(myDeviceId = "shop-device-42").getOrThrow()
        idleUntil { dao.getAll().size == 2 }
        assertEquals(listOf(sdk.deviceId, "shop-device-42"), dao.getAll().map { it.deviceId })

        // This app's DeviceIdService answers a second caller with the id stored last.
        val own = ComponentName(app, DeviceIdService::class.java)
        // This app's own service is created and bound. The request runs on a separate thread
        // because its answer comes back through the main looper, which the test pumps.
        val service = Robolectric.buildService(DeviceIdService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(own, service.onBind(Intent(DeviceIdService.ACTION)))
        val answer = CompletableFuture<String?>()
        Thread { answer.complete(runBlocking { ServiceConnectionManager().requestDeviceId(app, app.packageName, 5000) }) }.start()
        idleUntil { answer.isDone }
        // The service answers with the id stored last.
        assertEquals("shop-device-42", answer.get())
    }

    @Test
    fun theDeviceIdsTableMigratesFromVersionOne() {
        // Builds the version-1 table by hand before the SDK opens the database, so opening it has
        // to migrate.
        SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("com.garsatia.sdk.device").apply { parentFile!!.mkdirs() }, null).use {
            it.execSQL("CREATE TABLE device (id INTEGER PRIMARY KEY AUTOINCREMENT, deviceId TEXT, imei TEXT, imsi TEXT, bluetoothMac TEXT, wiFiMac TEXT, androidId TEXT)")
            it.execSQL("INSERT INTO device (deviceId, androidId) VALUES (?, ?)", arrayOf("old-id", "a-1"))
            it.version = 1
        }
        val dao = DatabaseContextModule().provideAppDatabase(app).deviceIdDao()
        val row = dao.getAll().single()
        // The migration keeps deviceId and androidId, and mediaDrmId, deviceIdProvider and
        // createdAt come in as null.
        assertEquals(listOf("old-id", "a-1", null, null, null), listOf(row.deviceId, row.androidId, row.mediaDrmId, row.deviceIdProvider, row.createdAt))
        // A start stores its id above the migrated row.
        create(myDeviceId = "shop-device-42").getOrThrow()
        // getLatest returns the row stored last, here the new id after the migrated one.
        idleUntil { dao.getLatest()?.deviceId == "shop-device-42" }
    }
}
