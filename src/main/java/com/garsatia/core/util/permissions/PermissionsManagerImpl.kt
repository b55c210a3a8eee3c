/*
 * Answers permission questions with checkSelfPermission against the app's own manifest.
 */
package com.garsatia.core.util.permissions

import android.content.Context
import android.content.pm.PackageManager
import com.garsatia.core.model.Permissions

class PermissionsManagerImpl : PermissionChecker {
    override fun isGranted(context: Context, permission: String): Boolean =
        context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED

    override fun getPermissions(context: Context): Permissions {
        // A manifest that requests nothing gives null, which is read here as an empty list.
        val requested = context.packageManager
            .getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
            .requestedPermissions.orEmpty().toList()
        // partition keeps manifest order: requesting CAMERA and INTERNET with only INTERNET
        // granted gives granted [INTERNET] and denied [CAMERA].
        val (granted, denied) = requested.partition { isGranted(context, it) }
        return Permissions(granted, denied)
    }
}
