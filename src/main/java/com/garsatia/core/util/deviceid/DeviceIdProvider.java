package com.garsatia.core.util.deviceid;

import android.content.Context;

import com.garsatia.core.callback.GarsatiaRequestCallback;
import com.garsatia.core.util.permissions.PermissionChecker;
import com.garsatia.core.util.rng.RandomBytesGenerator;

import java.util.List;

import kotlin.coroutines.Continuation;

/**
 * Defines the contract for generating, persisting, and retrieving a device ID and related
 * identifiers.
 */
public interface DeviceIdProvider {

    /**
     * Returns the cached device ID.
     */
    String getCachedDeviceId();

    /**
     * Returns the build ID.
     */
    String getBuildId();

    /**
     * Returns the device serial number.
     */
    String getSerialNumber();

    /**
     * Returns the vendor-scoped device ID.
     */
    String getVendorId();

    /**
     * Returns the app installation ID.
     */
    String getInstallId();

    /**
     * Returns the advertising ID.
     */
    String getAdvertisingId();

    /**
     * Returns the fingerprint hash.
     */
    String getFingerprintHash();

    /**
     * Collects identifiers from the device.
     *
     * @param context          The Android context used to access system services.
     * @param useSharedPackages Whether to include data from shared packages.
     * @return the collected identifiers
     */
    List collectIdentifiers(Context context, Boolean useSharedPackages);

    /**
     * Persists the current device ID.
     *
     * @param context The Android context
     */
    void persistDeviceId(Context context);

    /**
     * Generates a device ID from the enabled sources, using the given random bytes generator and
     * permission checker.
     */
    Object generateDeviceId(Context context, RandomBytesGenerator randomBytesGenerator, PermissionChecker permissionChecker, List enabledSources, String deviceIdSeed, Boolean generateOrRegenerateDeviceId, Long timeoutMS, Continuation continuation);

    /**
     * Generates a device ID from the seed and the enabled sources.
     */
    Object createDeviceId(Context context, String deviceIdSeed, List enabledSources, Boolean useSharedStorage, Long timeoutMS, Continuation continuation);

    /**
     * Generates a device ID and reports the outcome to the callback.
     */
    Object requestDeviceId(Context context, List enabledSources, Boolean useSharedStorage, String deviceIdSeed, GarsatiaRequestCallback result, Continuation continuation);

    /**
     * Returns the device ID.
     */
    String getDeviceId();

    /**
     * Removes the stored device ID.
     *
     * @param context The Android context
     */
    void clearDeviceId(Context context);
}
