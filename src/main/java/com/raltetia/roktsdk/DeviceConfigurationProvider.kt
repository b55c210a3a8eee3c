package com.raltetia.roktsdk

import android.app.Activity
import android.content.res.Configuration
import com.raltetia.core.models.ColorMode

internal class DeviceConfigurationProvider(
    private val applicationStateRepository: ApplicationStateRepository
) {

    /**
     * Returns light or dark mode
     * uses ColorMode provided first, otherwise uses current setting
     */
    fun getColorMode(colorMode: ColorMode?) =
        when (colorMode) {
            // With no current activity or no configuration, the mode resolves to LIGHT.
            null, ColorMode.SYSTEM ->
                when (applicationStateRepository.currentActivity.get()?.resources?.configuration?.uiMode?.and(
                    Configuration.UI_MODE_NIGHT_MASK
                )) {
                    Configuration.UI_MODE_NIGHT_YES -> "DARK"
                    else -> "LIGHT"  // treat uiMode null and Configuration.UI_MODE_NIGHT_NO as light
                }
            ColorMode.DARK -> "DARK"
            else -> {
                "LIGHT"
            }
        }
}
