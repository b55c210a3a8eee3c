// Stand-in for Expo's ApplicationLifecycleDispatcher (Expo host): runs the application lifecycle
// listeners of the packages that the app's generated ExpoModulesPackageList names.
package expo.modules

import android.app.Application
import expo.modules.core.interfaces.Package

object ApplicationLifecycleDispatcher {
  @JvmStatic
  fun onApplicationCreate(application: Application) {
    ExpoModulesPackage.packageList
      .flatMap { it.createApplicationLifecycleListeners(application) }
      .forEach { it.onCreate(application) }
  }
}

/** Reads the app's autolinking list by name, as Expo does. */
internal object ExpoModulesPackage {
  private val list by lazy { Class.forName("expo.modules.ExpoModulesPackageList") }

  @Suppress("UNCHECKED_CAST")
  val packageList: List<Package>
    get() = list.getMethod("getPackageList").invoke(null) as List<Package>

  @Suppress("UNCHECKED_CAST")
  val modulesList: List<Class<out expo.modules.kotlin.modules.Module>>
    get() = list.getMethod("getModulesList").invoke(null) as List<Class<out expo.modules.kotlin.modules.Module>>
}
