// Stand-in for the mParticle analytics SDK (an analytics service: the served android-core 5.11.2
// lacks MParticleOptions.Builder.dataplan, which the app calls). Only the called members: start
// keeps the options and makes the instance; upload counts the flushes it was asked for.
package com.mparticle

class MParticle private constructor(val options: MParticleOptions) {
  enum class Environment { AutoDetect, Development, Production }

  enum class LogLevel { NONE, ERROR, WARNING, DEBUG, VERBOSE, INFO }

  var uploadCount = 0
    private set

  /**
   * Only counts calls, unlike the SDK, which sends queued data.
   */
  fun upload() {
    uploadCount++
  }

  companion object {
    private var instance: MParticle? = null

    @JvmStatic
    fun start(options: MParticleOptions) {
      if (instance == null) instance = MParticle(options)
    }

    @JvmStatic
    fun getInstance(): MParticle? = instance

    /** Drops the started instance, as a new process would start without one. */
    @JvmStatic
    fun setInstance(value: MParticle?) {
      instance = value
    }
  }
}
