/*
 * Answers PermissionChecker queries from the application's own grants, so a permission counts as
 * held only when the platform reports it granted.
 */
package com.adyen.threeds2.internal.deviceinfo.parameter

import android.app.Application
import android.content.pm.PackageManager

/** Permission checks against the application's own grants. */
class ApplicationPermissionChecker(private val application: Application) : PermissionChecker {
    override fun hasPermission(permission: String): Boolean =
        application.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
}
