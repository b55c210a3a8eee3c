/*
 * Tests check that the mParticle integration package's application lifecycle listener starts
 * mParticle from the app's manifest meta-data. Each test writes a meta-data Bundle into
 * Robolectric's package info, runs every listener's onCreate, then reads the options kept by the
 * MParticle instance. That instance is shared state: start only creates one when none exists, so
 * setInstance(null) runs before each test and between two starts in one test that need different
 * options.
 */
package expo.modules.mparticleintegration

import android.app.Application
import android.os.Bundle
import androidx.test.core.app.ApplicationProvider
import com.mparticle.MParticle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MParticleApplicationLifecycleListenerTest {
  private val app = ApplicationProvider.getApplicationContext<Application>()

  @Before
  fun noInstance() = MParticle.setInstance(null)

  /**
   * Int values go in through putInt and any other value is cast to String, so a value of another
   * type throws ClassCastException; each call replaces the whole meta-data Bundle, so nothing from
   * an earlier call carries over.
   */
  private fun startWith(vararg entries: Pair<String, Any>) {
    val metaData = Bundle()
    entries.forEach { (k, v) -> if (v is Int) metaData.putInt(k, v) else metaData.putString(k, v as String) }
    shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData = metaData
    MParticleIntegrationPackage().createApplicationLifecycleListeners(app).forEach { it.onCreate(app) }
  }

  @Test
  fun startsFromManifestMetaDataAndUploads() {
    startWith("MPARTICLE_ANDROID_API_KEY" to "key", "MPARTICLE_ANDROID_API_SECRET" to "secret")
    val mp = MParticle.getInstance()!!
    assertEquals("key", mp.options.apiKey)
    assertEquals("secret", mp.options.apiSecret)
    // With only key and secret, the listener picks Development, VERBOSE and a 1800-second timeout,
    // none of which are the builder's own defaults (AutoDetect, NONE, 60).
    assertEquals(MParticle.Environment.Development, mp.options.environment)
    assertEquals(MParticle.LogLevel.VERBOSE, mp.options.logLevel)
    assertEquals(1800, mp.options.sessionTimeout)
    assertNull(mp.options.dataplanId)
    // The listener asks for one upload after starting.
    assertEquals(1, mp.uploadCount)
  }

  @Test
  fun missingKeyOrSecretLeavesItUnstarted() {
    startWith("MPARTICLE_ANDROID_API_KEY" to "key")
    assertNull(MParticle.getInstance())
    // An empty key leaves it unstarted, just as an absent one does.
    startWith("MPARTICLE_ANDROID_API_KEY" to "", "MPARTICLE_ANDROID_API_SECRET" to "secret")
    assertNull(MParticle.getInstance())
  }

  @Test
  fun onlyTheStringFalseSelectsProduction() {
    // The timeout is an Int, so it goes through putInt; the string "false" gives Production with
    // ERROR logging.
    startWith("MPARTICLE_ANDROID_API_KEY" to "k", "MPARTICLE_ANDROID_API_SECRET" to "s",
      "MPARTICLE_DEVELOPMENT_MODE" to "false", "MPARTICLE_SESSION_TIMEOUT" to 60)
    val options = MParticle.getInstance()!!.options
    assertEquals(MParticle.Environment.Production, options.environment)
    assertEquals(MParticle.LogLevel.ERROR, options.logLevel)
    assertEquals(60, options.sessionTimeout)
    MParticle.setInstance(null)
    // Any other string, "no" included, keeps Development.
    startWith("MPARTICLE_ANDROID_API_KEY" to "k", "MPARTICLE_ANDROID_API_SECRET" to "s", "MPARTICLE_DEVELOPMENT_MODE" to "no")
    assertEquals(MParticle.Environment.Development, MParticle.getInstance()!!.options.environment)
  }

  @Test
  fun dataPlanAppliesOnlyWithAnId() {
    // A version without an id sets no data plan, so the version stays null.
    startWith("MPARTICLE_ANDROID_API_KEY" to "k", "MPARTICLE_ANDROID_API_SECRET" to "s", "MPARTICLE_DATA_PLAN_VERSION" to 3)
    assertNull(MParticle.getInstance()!!.options.dataplanVersion)
    MParticle.setInstance(null)
    startWith("MPARTICLE_ANDROID_API_KEY" to "k", "MPARTICLE_ANDROID_API_SECRET" to "s", "MPARTICLE_DATA_PLAN_ID" to "plan")
    assertEquals("plan", MParticle.getInstance()!!.options.dataplanId)
    // With an id but no version, version 1 is used.
    assertEquals(1, MParticle.getInstance()!!.options.dataplanVersion)
  }
}
