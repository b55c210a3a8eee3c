package com.garsatia.core.util.fingerprint

import android.content.pm.PackageManager
import android.provider.Settings
import com.garsatia.core.model.Fingerprint

/**
 * Suspend-style fingerprint contract; the companion holds no members.
 */
interface FingerprintGenerator {
    /**
     * Collects the fingerprint, waiting at most collectionTimeoutInMillis (1500 ms by default) for
     * the signals that arrive late.
     */
    @Throws(PackageManager.NameNotFoundException::class, Settings.SettingNotFoundException::class)
    suspend fun generateFingerprint(collectionTimeoutInMillis: Long = 1500L): Fingerprint

    /**
     * Empty companion, so extensions can be declared on FingerprintGenerator.Companion.
     */
    companion object
}
