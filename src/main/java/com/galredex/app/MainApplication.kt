package com.galredex.app

import android.app.Application
import expo.modules.ApplicationLifecycleDispatcher
import expo.modules.rnstartuptrace.StartupTraceTimestamp

class MainApplication : Application() {
  override fun onCreate() {
    // As early as possible: the startup timestamp, then cold-start detection before any Activity.
    StartupTraceTimestamp.onAppStarted()
    StartupTraceTimestamp.registerColdStartDetection(this)
    // super.onCreate runs after both trace hooks, so the recorded start comes before framework
    // setup.
    super.onCreate()
    // Lifecycle listeners are told only after the base Application has finished onCreate.
    ApplicationLifecycleDispatcher.onApplicationCreate(this)
  }
}
