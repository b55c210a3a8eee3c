// Stand-in for Expo's Package interface (Expo host): what an Expo package contributes to the app.
package expo.modules.core.interfaces

import android.content.Context

interface Package {
  fun createApplicationLifecycleListeners(context: Context): List<ApplicationLifecycleListener> = emptyList()
}
