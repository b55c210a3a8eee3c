package com.garsatia.core.util.permissions

import android.content.Context
import com.garsatia.core.model.Permissions

/**
 * Tells which permissions the app holds.
 */
interface PermissionChecker {
    /**
     * True only when the permission is granted to this app at call time.
     */
    fun isGranted(context: Context, permission: String): Boolean

    /**
     * The permissions the app's manifest requests, split into granted and denied.
     */
    fun getPermissions(context: Context): Permissions
}
