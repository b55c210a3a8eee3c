package com.raltetia.core.models

/**
 * Init state and the feature flags that the init response turned on or off.
 */
class RoktSdkConfig {
    @Volatile
    var initState: InitState = InitState.NOT_INITIALIZED

    /**
     * Volatile and replaced whole, so a reader on another thread sees the complete new map.
     */
    @Volatile
    private var featureFlags: Map<String, Boolean> = emptyMap()

    fun setFeatureFlags(flags: Map<String, Boolean>) {
        featureFlags = flags
    }

    /**
     * A flag that is absent counts as off.
     */
    fun isFeatureFlagEnabled(name: String): Boolean = featureFlags[name] == true
}
