// Stand-in for Expo's ReactActivityDelegateWrapper (Expo host): wraps the app's React delegate,
// holds the Expo modules that the app lists, and forwards the activity's pause and resume to them.
package expo.modules

import android.os.Bundle
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import expo.modules.kotlin.ModuleRegistry

class ReactActivityDelegateWrapper(
  activity: ReactActivity,
  val isNewArchitectureEnabled: Boolean,
  private val delegate: ReactActivityDelegate
) : ReactActivityDelegate(activity, null) {
  val moduleRegistry = ModuleRegistry(ExpoModulesPackage.modulesList.map { it.getDeclaredConstructor().newInstance() })

  override fun getMainComponentName(): String? = delegate.mainComponentName

  override fun onCreate(savedInstanceState: Bundle?) = delegate.onCreate(savedInstanceState)

  override fun onResume() {
    delegate.onResume()
    moduleRegistry.onActivityEntersForeground()
  }

  override fun onPause() {
    delegate.onPause()
    moduleRegistry.onActivityEntersBackground()
  }

  override fun onBackPressed(): Boolean = delegate.onBackPressed()
}
