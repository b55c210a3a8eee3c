/*
 * Holds the host app's identity and font settings, which AppModule passes to the request handlers,
 * the font manager and the request headers.
 */
package com.raltetia.roktsdk.internal.di.singleton

import android.app.Application
import android.graphics.Typeface

import com.raltetia.roktsdk.RoktLegacy

import java.lang.ref.WeakReference

class RoktAppConfig(
    val application: Application,
    val appVersion: String,
    val roktTagId: String,
    val frameworkType: RoktLegacy.SdkFrameworkType,
    val fontNameToFontPostScriptNameMap: Map<String, String>?,
    val fontFilePathMap: Map<String, String>?,
    var fontTypefaces: Map<String, WeakReference<Typeface>>? = null,
) {
    /**
     * Read once when the config is built and sent as the rokt-package-name header.
     */
    val clientPackageName: String = application.packageName
}
