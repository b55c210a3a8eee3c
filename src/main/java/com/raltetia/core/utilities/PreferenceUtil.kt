/*
 * Wraps one private SharedPreferences file; writes use apply, so they are saved in the background.
 */
package com.raltetia.core.utilities

import android.content.Context

/**
 * The SDK's key-value store, kept in its own shared preferences.
 */
class PreferenceUtil(context: Context) {
    private val preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    fun saveString(key: String, value: String) = preferences.edit().putString(key, value).apply()

    fun getString(key: String): String? = preferences.getString(key, null)

    fun saveLong(key: String, value: Long) = preferences.edit().putLong(key, value).apply()

    /**
     * A missing key reads as 0, the same as a stored 0.
     */
    fun getLong(key: String): Long = preferences.getLong(key, 0L)

    fun saveStringSet(key: String, value: Set<String>) = preferences.edit().putStringSet(key, value).apply()

    /**
     * A missing key reads as an empty set rather than null.
     */
    fun getStringSet(key: String): Set<String> = preferences.getStringSet(key, null) ?: emptySet()

    fun removeKey(key: String) = preferences.edit().remove(key).apply()

    companion object {
        // Changing this name reads a different file, leaving values saved under the old one
        // behind.
        private const val PREFERENCES_NAME = "rokt_sdk_preferences"
    }
}
