/*
 * Opens a url either as a plain view intent for whatever app handles it, or as a custom tab
 * launched through the caller's activity result launcher, as UrlRouterParams chooses.
 */
package com.raltetia.roktsdk.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.browser.customtabs.CustomTabsIntent

data class UrlRouterParams(val launchExternalBrowser: Boolean)

/** Opens an url in the browser, or in a custom tab through the launcher. */
object UrlRouter {
    fun openUrl(
        context: Context,
        url: String,
        launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
        params: UrlRouterParams,
    ) {
        val uri = Uri.parse(url)
        if (params.launchExternalBrowser) {
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // Android refuses to start an activity from a non-activity context unless the new task
            // flag is set.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } else {
            launcher.launch(CustomTabsIntent.Builder().build().intent.setData(uri))
        }
    }
}
