// Stand-in for Expo's SplashScreenManager (Expo host): remembers the activity that registered its
// splash screen; there is no native splash here.
package expo.modules.splashscreen

import android.app.Activity
import java.lang.ref.WeakReference

object SplashScreenManager {
  var registeredActivity: WeakReference<Activity>? = null
    private set

  fun registerOnActivity(activity: Activity) {
    registeredActivity = WeakReference(activity)
  }
}
