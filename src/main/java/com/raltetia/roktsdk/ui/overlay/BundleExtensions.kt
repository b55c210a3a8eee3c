/*
 * Reads a Parcelable from a nullable Bundle, using the typed lookup on API 33 and up and the
 * deprecated untyped one below that.
 */
package com.raltetia.roktsdk.ui.overlay

import android.os.Build
import android.os.Bundle
import android.os.Parcelable

// Extension function to abstract version checks
inline fun <reified T : Parcelable?> Bundle?.getParcelableCompat(key: String): T? {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        this?.getParcelable<T>(key, T::class.java)
    } else {
        @Suppress("DEPRECATION")
        this?.getParcelable(key)
    }
}
