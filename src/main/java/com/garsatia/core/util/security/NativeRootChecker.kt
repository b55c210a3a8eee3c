package com.garsatia.core.util.security

/**
 * The native part of the root check: looks for the given binaries from native code.
 */
interface NativeRootChecker {
    /**
     * Receives the same su paths that RootDetector checks as files.
     */
    fun checkForRoot(paths: Array<String>): Boolean
}
