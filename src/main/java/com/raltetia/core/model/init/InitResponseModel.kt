/*
 * Init response settings: launch delay, timeouts, an optional session timeout and fonts, and
 * feature flags.
 */
package com.raltetia.core.model.init

data class InitResponseModel(
    val defaultLaunchDelayMilliseconds: Int,
    val clientTimeoutMilliseconds: Int,
    val clientSessionTimeoutMilliseconds: Int?,
    val fonts: List<FontItemModel>?,
    val featureFlags: Map<String, Boolean>,
)
