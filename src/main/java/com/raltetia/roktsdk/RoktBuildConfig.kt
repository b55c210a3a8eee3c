/*
 * Exposes device details read from Build on every access, with nothing cached.
 */
package com.raltetia.roktsdk

import android.os.Build
import com.raltetia.core.utilities.Utils

object RoktBuildConfig {
    private val deviceModel: String
        get() = Build.MODEL
    private val deviceManufacturer: String
        get() = Build.MANUFACTURER
    val versionRelease: String
        get() = Build.VERSION.RELEASE

    val deviceName: String
        get() =
            if (deviceModel.startsWith(deviceManufacturer)) {
                Utils.safeCapitalize(deviceModel)
            } else {
                "${Utils.safeCapitalize(deviceManufacturer)} $deviceModel"
            }
}
