package com.garsatia.core.util.systemsettings

/**
 * Reads the device's settings; a setting that is not set reads as null.
 */
interface SystemSettings {
    /**
     * Null means unset, which is distinct from 0. getFontScale never returns null.
     */
    fun getGlobalInt(name: String): Int?

    fun getSecureInt(name: String): Int?

    fun getSecureString(name: String): String?

    fun getSystemInt(name: String): Int?

    fun getSystemString(name: String): String?

    fun getGlobalFloat(name: String): Float?

    fun getFontScale(): Float
}
