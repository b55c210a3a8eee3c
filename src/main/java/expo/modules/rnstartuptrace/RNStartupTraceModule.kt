package expo.modules.rnstartuptrace

import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class RNStartupTraceModule : Module() {
  override fun definition() = ModuleDefinition {
    Name("RNStartupTrace")
    // Exposes the timestamp recorded by onAppStarted to the JavaScript side.
    SyncFunction("getNativeStartupTimestamp") {
      // Throws to JS when onAppStarted was never called, rather than returning null.
      checkNotNull(StartupTraceTimestamp.nativeStartupTimestamp) { "[RNStartupTrace] onAppStarted was never called in the native side." }
    }
    SyncFunction("getWentIntoBackground") {
      StartupTraceTimestamp.wentIntoBackground
    }
    SyncFunction("getIsColdStart") {
      StartupTraceTimestamp.isColdStart
    }
    SyncFunction("isForegroundProcessAtLaunch") {
      StartupTraceTimestamp.isForegroundProcessAtLaunch
    }
    SyncFunction("getAppInBackgroundMillis") {
      // Sum of completed background intervals only; an interval still in progress is not counted.
      StartupTraceTimestamp.totalBackgroundMillis
    }
    OnActivityEntersBackground {
      StartupTraceTimestamp.onAppEnteredBackground()
    }
    
    OnActivityEntersForeground {
      StartupTraceTimestamp.onAppEnteredForeground()
    }

    // Returns native timestamps taken at the moment of the call, so that JS and native
    // spans can share a common time base.
    SyncFunction("getNativeTime") {
      // Wall-clock and uptime are sampled together so JS can map one time base onto the other.
      mapOf(
        "timeSinceEpochMillis" to Timestamp.nowMillis(),
        "uptimeMillis" to Timestamp.systemUptimeMillis()
      )
    }
  }
}
