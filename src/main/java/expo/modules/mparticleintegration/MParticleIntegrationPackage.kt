/*
 * Hands the mParticle startup listener to the Expo module system, which calls its onCreate when
 * the application is created.
 */
package expo.modules.mparticleintegration

import android.content.Context
import expo.modules.core.interfaces.ApplicationLifecycleListener
import expo.modules.core.interfaces.Package

class MParticleIntegrationPackage : Package {
  override fun createApplicationLifecycleListeners(context: Context): List<ApplicationLifecycleListener> =
    listOf(MParticleApplicationLifecycleListener())
}
