package com.raltetia.roktsdk.internal.util

import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Build
import com.raltetia.core.utilities.Utils as CoreUtils

object Utils {
    fun isDebugBuild(context: Context): Boolean = context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    /**
     * The model, prefixed by its maker unless the model name already starts with it; null when
     * the device reports no model.
     */
    fun getDeviceName(): String? {
        // A blank manufacturer matches any model through startsWith, so only the model is
        // returned.
        val model = Build.MODEL ?: return null
        val manufacturer = Build.MANUFACTURER.orEmpty()
        // startsWith is case-sensitive, so a maker written in a different case from the model gets
        // prefixed.
        return if (model.startsWith(manufacturer)) {
            CoreUtils.safeCapitalize(model)
        } else {
            "${CoreUtils.safeCapitalize(manufacturer)} $model"
        }
    }

    fun stripNonAscii(value: String): String = CoreUtils.stripNonAscii(value)
}
