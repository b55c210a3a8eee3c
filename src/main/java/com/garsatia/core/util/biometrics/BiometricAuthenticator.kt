package com.garsatia.core.util.biometrics

import com.garsatia.core.model.BiometricProperties

/**
 * Tells what the device offers for biometric sign-in.
 */
interface BiometricAuthenticator {
    /**
     * BiometricCapabilities reads the device again on each call.
     */
    fun getBiometricProperties(): BiometricProperties
}
