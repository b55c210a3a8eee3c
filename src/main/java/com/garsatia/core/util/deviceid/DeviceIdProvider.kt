package com.garsatia.core.util.deviceid

import android.content.Context

import com.garsatia.core.IdComponent
import com.garsatia.core.callback.GarsatiaFailureCallback
import com.garsatia.core.model.DeviceId
import com.garsatia.core.util.permissions.PermissionChecker
import com.garsatia.core.util.rng.RandomBytesGenerator

/**
 * Defines the contract for generating, persisting, and retrieving a device ID and related
 * identifiers.
 */
interface DeviceIdProvider {

    /**
     * Returns the cached device ID.
     */
    fun getCachedDeviceId(): String?

    /**
     * Returns the build ID.
     */
    fun getBuildId(): String?

    /**
     * Returns the device serial number.
     */
    fun getSerialNumber(): String?

    /**
     * Returns the vendor-scoped device ID.
     */
    fun getVendorId(): String?

    /**
     * Returns the app installation ID.
     */
    fun getInstallId(): String?

    /**
     * Returns the advertising ID.
     */
    fun getAdvertisingId(): String?

    /**
     * Returns the fingerprint hash.
     */
    fun getFingerprintHash(): String?

    /**
     * Collects identifiers from the device.
     *
     * @param context          The Android context used to access system services.
     * @param useSharedPackages Whether to include data from shared packages.
     * @return the collected identifiers
     */
    fun collectIdentifiers(context: Context, useSharedPackages: Boolean?): List<IdComponent>

    /**
     * Persists the current device ID.
     *
     * @param context The Android context
     */
    fun persistDeviceId(context: Context)

    /**
     * Generates a device ID from the enabled sources, using the given random bytes generator and
     * permission checker.
     */
    suspend fun prepareDeviceId(context: Context, randomBytesGenerator: RandomBytesGenerator, permissionChecker: PermissionChecker, enabledSources: List<IdComponent>, deviceIdSeed: String?, generateOrRegenerateDeviceId: Boolean?, timeoutMS: Long?)

    /**
     * Generates a device ID from the seed and the enabled sources.
     */
    suspend fun fetchDeviceId(context: Context, deviceIdSeed: String?, enabledSources: List<IdComponent>, useSharedStorage: Boolean?, timeoutMS: Long?): DeviceId?

    /**
     * Generates a device ID and reports the outcome to the callback.
     */
    suspend fun shareDeviceId(context: Context, enabledSources: List<IdComponent>, useSharedStorage: Boolean?, deviceIdSeed: String?, result: GarsatiaFailureCallback)

    /**
     * Returns the device ID.
     */
    fun getDeviceId(): String?

    /**
     * Removes the stored device ID.
     *
     * @param context The Android context
     */
    fun clearDeviceId(context: Context)
}
