// Stand-in for Expo's ApplicationLifecycleListener (Expo host): called from Application.onCreate.
package expo.modules.core.interfaces

import android.app.Application

interface ApplicationLifecycleListener {
  fun onCreate(application: Application) {}
}
