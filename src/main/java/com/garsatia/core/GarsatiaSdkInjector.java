/*
 * Writes each collaborator of a GarsatiaSDK instance straight into its field, one static setter
 * per field. No setter checks for null or for an earlier value, so the last call for a field wins.
 */
package com.garsatia.core;

import com.garsatia.core.repository.DataRepository;
import com.garsatia.core.repository.EventTracker;
import com.garsatia.core.util.coroutines.DispatcherProvider;
import com.garsatia.core.util.deviceid.DeviceIdProvider;
import com.garsatia.core.util.fingerprint.FingerprintGenerator;
import com.garsatia.core.util.payload.PayloadGenerator;
import com.garsatia.core.util.permissions.PermissionChecker;
import com.garsatia.core.util.ratelimit.ActionRegistry;
import com.garsatia.core.util.rng.RandomBytesGenerator;

/**
 * Writes GarsatiaSDK's injected fields.
 */
public final class GarsatiaSdkInjector {
  /**
   * Only static setters are offered, so no instance is made.
   */
  private GarsatiaSdkInjector() {}

  public static void setCoroutineContextProvider(GarsatiaSDK sdk, DispatcherProvider value) {
    sdk.coroutineContextProvider = value;
  }

  public static void setFingerprintGenerator(GarsatiaSDK sdk, FingerprintGenerator value) {
    sdk.fingerprintGenerator = value;
  }

  /**
   * The payload factory lands in the payloadGenerator field.
   */
  public static void setPayloadFactory(GarsatiaSDK sdk, PayloadGenerator value) {
    sdk.payloadGenerator = value;
  }

  /**
   * Stored as deviceIdWrapper, the field name this graph uses for the device id provider.
   */
  public static void setDeviceIdWrapper(GarsatiaSDK sdk, DeviceIdProvider value) {
    sdk.deviceIdWrapper = value;
  }

  /**
   * The random bytes generator goes into randomNumbersGenerator.
   */
  public static void setRandomBytesGenerator(GarsatiaSDK sdk, RandomBytesGenerator value) {
    sdk.randomNumbersGenerator = value;
  }

  /**
   * The permission checker is kept in permissionsManager.
   */
  public static void setPermissionChecker(GarsatiaSDK sdk, PermissionChecker value) {
    sdk.permissionsManager = value;
  }

  /**
   * The action registry is kept in the rateLimit field.
   */
  public static void setActionRegistry(GarsatiaSDK sdk, ActionRegistry value) {
    sdk.rateLimit = value;
  }

  /**
   * The DataRepository given here becomes the SDK's fingerprintRequest.
   */
  public static void setFingerprintRequest(GarsatiaSDK sdk, DataRepository value) {
    sdk.fingerprintRequest = value;
  }

  public static void setEventTracker(GarsatiaSDK sdk, EventTracker value) {
    sdk.eventTracker = value;
  }
}
