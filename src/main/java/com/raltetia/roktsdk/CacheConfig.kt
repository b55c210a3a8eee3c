package com.raltetia.roktsdk

/**
 * CacheConfig: Use this class to customise cache duration and attributes
 * Optional: the preloaded offers will be cached by default for 1hr 30 mins by cacheDurationInSeconds
 *
 * If provided, cacheAttributes will be used to identify cached offers
 * Optional: default is no attributes
 */

class CacheConfig(
    val cacheDurationInSeconds: Long = DEFAULT_CACHE_DURATION_SECS,
    val cacheAttributes: Map<String, String>? = null
) {
    companion object {
        /**
         * In seconds: 60 × 90 = 5400.
         */
        const val DEFAULT_CACHE_DURATION_SECS: Long = 60L * 90L // 1.5 hours
    }
}
