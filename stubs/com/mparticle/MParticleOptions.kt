// Stand-in for the mParticle analytics SDK's options (see MParticle.kt): the builder members that
// the app calls, kept as plain values.
package com.mparticle

import android.content.Context

class MParticleOptions private constructor(builder: Builder) {
  val context: Context = builder.context
  val apiKey: String? = builder.apiKey
  val apiSecret: String? = builder.apiSecret
  val environment: MParticle.Environment = builder.environment
  val logLevel: MParticle.LogLevel = builder.logLevel
  val sessionTimeout: Int = builder.sessionTimeout
  val dataplanId: String? = builder.dataplanId
  val dataplanVersion: Int? = builder.dataplanVersion

  class Builder internal constructor(internal val context: Context) {
    internal var apiKey: String? = null
    internal var apiSecret: String? = null
    internal var environment = MParticle.Environment.AutoDetect
    internal var logLevel = MParticle.LogLevel.NONE
    internal var sessionTimeout = 60
    internal var dataplanId: String? = null
    internal var dataplanVersion: Int? = null

    fun credentials(apiKey: String, apiSecret: String) = apply { this.apiKey = apiKey; this.apiSecret = apiSecret }

    fun environment(environment: MParticle.Environment) = apply { this.environment = environment }

    fun logLevel(logLevel: MParticle.LogLevel) = apply { this.logLevel = logLevel }

    fun sessionTimeout(seconds: Int) = apply { sessionTimeout = seconds }

    fun dataplan(dataplanId: String, dataplanVersion: Int) = apply { this.dataplanId = dataplanId; this.dataplanVersion = dataplanVersion }

    fun build() = MParticleOptions(this)
  }

  companion object {
    @JvmStatic
    fun builder(context: Context) = Builder(context)
  }
}
