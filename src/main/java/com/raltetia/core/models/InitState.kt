package com.raltetia.core.models

/**
 * State of the SDK's init; the message goes with diagnostics about it.
 */
enum class InitState(val message: String) {
    /**
     * The starting state: RoktSdkConfig.initState begins here.
     */
    NOT_INITIALIZED("SDK is not initialized"),
    INITIALZED("SDK is initialized"),
    INIT_FAILED("SDK init request failed"),
    FONT_FAILED("SDK font download failed"),
}
