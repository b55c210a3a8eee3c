package com.garsatia.core.util.security

import android.app.Application
import android.os.Build
import java.io.File

/**
 * Rooted when the build is signed with test keys, a su binary is on the usual paths, or the native
 * check finds one.
 */
class RootDetector(
    private val application: Application,
    private val nativeRootChecker: dagger.Lazy<NativeRootChecker>
) : RootCheckable {
    /**
     * Checks short-circuit, and dagger.Lazy defers creating the native checker. It is created only
     * when the build tags and file checks find nothing.
     */
    override fun isRooted(): Boolean =
        Build.TAGS?.contains("test-keys") == true ||
            SU_PATHS.any { File(it).exists() } ||
            nativeRootChecker.get().checkForRoot(SU_PATHS)

    private companion object {
        val SU_PATHS = arrayOf(
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su",
            "/system/bin/.ext/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su"
        )
    }
}
