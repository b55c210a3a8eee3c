/*
 * Reads mParticle credentials and settings from the app's manifest metadata when the application
 * is created, then starts the mParticle SDK with them. Missing metadata, or a null or empty key or
 * secret, logs a warning through FS and skips setup. Any exception during setup is caught and
 * logged, so app startup continues without analytics.
 */
package expo.modules.mparticleintegration

import android.app.Application
import android.content.pm.PackageManager
import com.fullstory.FS
import com.mparticle.MParticle
import com.mparticle.MParticle.Environment
import com.mparticle.MParticle.LogLevel
import com.mparticle.MParticleOptions
import expo.modules.core.interfaces.ApplicationLifecycleListener

class MParticleApplicationLifecycleListener : ApplicationLifecycleListener {

  override fun onCreate(application: Application) {
    try {
      val packageManager = application.packageManager
      val applicationInfo = packageManager.getApplicationInfo(
        application.packageName,
        PackageManager.GET_META_DATA
      )
      val metaData = applicationInfo.metaData

      if (metaData == null) {
        FS.log_w(LOG_TAG, "No metadata found in AndroidManifest.xml")
        return
      }

      val apiKey = metaData.getString("MPARTICLE_ANDROID_API_KEY")
      val apiSecret = metaData.getString("MPARTICLE_ANDROID_API_SECRET")
      if (apiKey.isNullOrEmpty() || apiSecret.isNullOrEmpty()) {
        FS.log_w(LOG_TAG, "Missing API key or secret in AndroidManifest.xml")
        return
      }

      // Only the exact string "false" selects production; a missing value or any other text, such
      // as "0", keeps development mode and verbose logging.
      val isProduction = metaData.getString("MPARTICLE_DEVELOPMENT_MODE") == "false"
      val dataPlanId = metaData.getString("MPARTICLE_DATA_PLAN_ID")
      // Absent keys fall back to version 1 and a timeout of 1800; Bundle.getInt also returns the
      // default when the value was stored as another type.
      val dataPlanVersion = metaData.getInt("MPARTICLE_DATA_PLAN_VERSION", 1)
      val sessionTimeout = metaData.getInt("MPARTICLE_SESSION_TIMEOUT", 1800)

      val builder = MParticleOptions.builder(application)
        .credentials(apiKey, apiSecret)
        .environment(if (isProduction) Environment.Production else Environment.Development)
        .logLevel(if (isProduction) LogLevel.ERROR else LogLevel.VERBOSE)
        .sessionTimeout(sessionTimeout)

      // The version is used only together with a non-empty plan id; otherwise no data plan is set.
      if (!dataPlanId.isNullOrEmpty()) {
        builder.dataplan(dataPlanId, dataPlanVersion)
      }

      MParticle.start(builder.build())
      // The safe call skips the upload if no instance is available after start.
      MParticle.getInstance()?.upload()
    } catch (e: Exception) {
      FS.log_e(LOG_TAG, "Failed to initialize mParticle SDK", e)
    }
  }

  private companion object {
    const val LOG_TAG = "MParticle"
  }
}
