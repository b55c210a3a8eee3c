package com.adyen.threeds2.internal.deviceinfo.parameter

/** Tells whether the app holds a permission. */
interface PermissionChecker {
    /**
     * Expects a manifest permission name and answers for the calling app.
     */
    fun hasPermission(permission: String): Boolean
}
