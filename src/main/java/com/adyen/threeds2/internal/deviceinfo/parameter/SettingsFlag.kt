package com.adyen.threeds2.internal.deviceinfo.parameter

/** Reads a settings flag: "1" / "true" is set, "0" / "false" is not, anything else (blank too) is no value. */
object SettingsFlag {
    /**
     * Case and surrounding whitespace are ignored. " TRUE " gives true, and "yes" gives null.
     */
    @JvmStatic
    fun parse(value: String): Boolean? = when (value.trim().lowercase()) {
        "1", "true" -> true
        "0", "false" -> false
        else -> null
    }
}
