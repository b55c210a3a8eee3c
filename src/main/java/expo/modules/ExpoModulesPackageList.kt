package expo.modules

import expo.modules.core.interfaces.Package
import expo.modules.kotlin.modules.Module
import expo.modules.mparticleintegration.MParticleIntegrationPackage
import expo.modules.rnstartuptrace.RNStartupTraceModule

/** The app's Expo packages and modules, as autolinking lists them. */
object ExpoModulesPackageList {
  /**
   * JvmStatic lets Java callers reach both lists as static methods of the class.
   */
  @JvmStatic
  fun getPackageList(): List<Package> = listOf(MParticleIntegrationPackage())

  @JvmStatic
  fun getModulesList(): List<Class<out Module>> = listOf(RNStartupTraceModule::class.java)
}
