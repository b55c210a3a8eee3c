package com.garsatia.core

import android.app.Application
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
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GarsatiaSDKTest {
    private val key = "publishable_key_test_abc"
    private val server = GarsatiaServer(key).start()
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun pointAtServer() {
        ApiModule.baseUrlOverride = server.url
    }

    @After
    fun stop() {
        GarsatiaSDK.cleanup()
        ApiModule.baseUrlOverride = null
        server.stop()
    }

    private fun create(application: Application = app, apiKey: String = key): Result<GarsatiaSDK> {
        val done = CompletableFuture<Result<GarsatiaSDK>>()
        GarsatiaSDK.createInstance(application, apiKey, appVersion = "1.2.3", callback = object : GarsatiaCallback<GarsatiaSDK> {
            override fun success(result: GarsatiaSDK) { done.complete(Result.success(result)) }
            override fun failure(error: GarsatiaError) { done.complete(Result.failure(IllegalStateException(error.message))) }
        })
        return done.get(10, TimeUnit.SECONDS)
    }

    private fun JsonObject.payload() = this["events"]!!.jsonArray.single().jsonObject
    private fun JsonObject.eventName() = payload()["eventData"]!!.jsonArray.single().jsonObject["name"]!!.jsonPrimitive.content

    @Test
    fun createInstanceBuildsTheGraphAndCleanupForgetsIt() {
        val sdk = create().getOrThrow()
        assertSame(sdk, GarsatiaSDK.getSharedInstance())
        assertTrue(sdk.deviceId!!.matches(Regex("[0-9a-f]{32}")))
        val cleaned = CompletableFuture<String>()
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
        assertEquals("2", cart["eventData"]!!.jsonArray[0].jsonObject["properties"]!!.jsonObject["quantity"]!!.jsonPrimitive.content)
        assertEquals("cart", (cart["eventMeta"] as JsonArray)[0].jsonObject["pageTitle"]!!.jsonPrimitive.content)
    }

    @Test
    fun languageAndCurrencyAreCheckedBeforeSending() {
        val sdk = create().getOrThrow()
        assertNull(sdk.trackLanguageChange("p", "eng"))
        assertNull(sdk.trackCurrencyChange("p", "GB"))
        assertEquals(Unit, sdk.trackLanguageChange("p", "en-GB"))
        assertEquals(Unit, sdk.trackCurrencyChange("p", "gbp"))
        assertEquals(setOf("LANGUAGE_CHANGED", "CURRENCY_CHANGED"), server.await("events", 2).map { it.eventName() }.toSet())
        Thread.sleep(300)
        assertEquals(2, server.received("events").size)
    }

    @Test
    fun anErrorReachesTheServerAsAMobileReport() {
        val failed = CompletableFuture<GarsatiaError>()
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
        val payload = server.await("events").single().payload()
        assertEquals("order-1", payload["orderId"]!!.jsonPrimitive.content)
        assertEquals("c-1", payload["customerId"]!!.jsonPrimitive.content)
        assertEquals(sdk.tempCustomerId, payload["tempCustomerId"]!!.jsonPrimitive.content)
    }

    @Test
    fun theHostComesFromTheKey() {
        ApiModule.baseUrlOverride = null
        fun host(key: String) = ApiModule().provideRetrofitClient(OkHttpClient(), key).getRetrofit().baseUrl().toString()
        assertEquals("https://staging.garsatia.click/v2/", host("publishable_key_staging_abc"))
        assertEquals("https://live.garsatia.click/v2/", host("publishable_key_test_abc"))
        assertEquals("https://live.garsatia.click/v2/", host("publishable_key_abc"))
        assertEquals("https://live.garsatia.click/v2/", host("secret"))
    }

    @Test
    fun aFailedInitReachesFailure() {
        // An Application not attached to a context: the graph cannot open its preferences.
        val message = create(application = object : Application() {}).exceptionOrNull()!!.message
        assertEquals("The SDK was not initialized successfully", message)
    }

    @Test
    fun aRefusedKeyReachesTheCallback() {
        val failed = CompletableFuture<GarsatiaError>()
        create(apiKey = "publishable_key_test_other").getOrThrow().trackSearch("s", "x", object : GarsatiaRequestCallback {
            override fun failure(error: GarsatiaError) { failed.complete(error) }
        })
        assertEquals("The server answered 401", failed.get(5, TimeUnit.SECONDS).message)
        assertTrue(server.received("events").isEmpty())
    }
}
