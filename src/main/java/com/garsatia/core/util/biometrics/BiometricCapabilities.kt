/*
 * Builds BiometricProperties from three package-manager feature checks, one each for fingerprint,
 * face and iris hardware, plus the keyguard's isDeviceSecure flag. A feature check reports
 * declared hardware, not whether anything is enrolled.
 */
package com.garsatia.core.util.biometrics

import android.app.Application
import android.app.KeyguardManager
import android.content.Context
import android.content.pm.PackageManager
import com.garsatia.core.model.BiometricProperties

/**
 * Reads the biometric hardware from the device's features and whether a screen lock is set.
 */
class BiometricCapabilities(private val app: Application) : BiometricAuthenticator {
    override fun getBiometricProperties(): BiometricProperties {
        val pm = app.packageManager
        // When getSystemService returns null, isDeviceSecure is left null instead of false.
        val keyguard = app.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager?
        return BiometricProperties(
            hasFingerprint = pm.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT),
            hasFace = pm.hasSystemFeature(PackageManager.FEATURE_FACE),
            hasIris = pm.hasSystemFeature(PackageManager.FEATURE_IRIS),
            isDeviceSecure = keyguard?.isDeviceSecure
        )
    }
}
