/*
 * Combines Build strings, Debug, the package manager and an injected RootCheckable into yes/no
 * answers. Only the signature check keeps state: one hash in the preferences under SIGNATURE_KEY.
 * isTampered combines hooking and root without the signature comparison.
 */
package com.garsatia.core.util.security

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Debug
import java.security.MessageDigest

/**
 * Device and app integrity. The app's signature hash is remembered the first time it is read, so
 * a later run signed otherwise counts as tampered.
 */
class DeviceIntegrityDetector(
    private val rootChecker: RootCheckable,
    private val preferences: SharedPreferences
) : SecurityChecker {
    override fun isRooted(): Boolean = rootChecker.isRooted()

    /**
     * The context is not read; the answer equals isRooted.
     */
    override fun isDeviceRooted(context: Context): Boolean = rootChecker.isRooted()

    /**
     * Any one matching build string marks an emulator.
     */
    override fun isEmulator(): Boolean =
        Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator") ||
            Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for") ||
            Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu") ||
            Build.PRODUCT.contains("sdk")

    /**
     * API 30 (R) and up use InstallSourceInfo; older releases use the deprecated getter.
     */
    override fun getInstallerPackage(context: Context): String? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            context.packageManager.getInstallSourceInfo(context.packageName).installingPackageName
        } else {
            @Suppress("DEPRECATION") context.packageManager.getInstallerPackageName(context.packageName)
        }

    override fun isDebuggerAttached(): Boolean = Debug.isDebuggerConnected() || Debug.waitingForDebugger()

    /**
     * A debuggable app counts even when no debugger is connected.
     */
    override fun isDebuggerAttachedToApp(context: Context): Boolean =
        isDebuggerAttached() || context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    override fun isTampered(): Boolean = isHooked() || isRooted()

    override fun isAppTampered(context: Context): Boolean {
        // No readable signature means not tampered, and nothing is stored. The first readable hash
        // is stored and compares equal, so only a later run with a different hash returns true.
        val current = getSignatureHash(context) ?: return false
        val first = preferences.getString(SIGNATURE_KEY, null)
            ?: current.also { preferences.edit().putString(SIGNATURE_KEY, it).apply() }
        return first != current
    }

    /**
     * A hooking framework shows in the stack of the current thread or among the loaded classes.
     */
    override fun isHooked(): Boolean =
        Throwable().stackTrace.any { it.className.contains("de.robv.android.xposed") || it.className.contains("com.saurik.substrate") } ||
            HOOK_CLASSES.any { runCatching { Class.forName(it) }.isSuccess }

    override fun getSignatureHash(context: Context): String? {
        val info = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNING_CERTIFICATES)
        val signature = info.signingInfo?.apkContentsSigners?.firstOrNull() ?: return null
        // SHA-256 of the first signer's certificate as lowercase hex, two digits per byte, 64
        // characters in all.
        return MessageDigest.getInstance("SHA-256").digest(signature.toByteArray()).joinToString("") { "%02x".format(it) }
    }

    private companion object {
        const val SIGNATURE_KEY = "app_signature_hash"
        val HOOK_CLASSES = listOf("de.robv.android.xposed.XposedBridge", "com.saurik.substrate.MS")
    }
}
