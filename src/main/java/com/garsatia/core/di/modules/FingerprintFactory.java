/*
 * Supplies FingerprintGenerator, the widest binding in this package. get() resolves nine providers
 * and passes their values to AppModule.provideFingerprintManager through provideFingerprint, which
 * null-checks the result. Several of those inputs are types that other factories here produce:
 * EventTracker (RepositoryHubFactory), SecurityChecker (SecureStorageFactory), ConnectivityChecker
 * (ConnectivityFactory) and SystemSettings (SystemSettingsFactory). Building one generator can
 * therefore pull in the repositories, preferences and root checks behind them.
 */
package com.garsatia.core.di.modules;

import android.app.Application;

import com.garsatia.core.location.LocationFetcher;
import com.garsatia.core.repository.EventTracker;
import com.garsatia.core.util.biometrics.BiometricAuthenticator;
import com.garsatia.core.util.connectivity.ConnectivityChecker;
import com.garsatia.core.util.deviceid.DeviceIdProvider;
import com.garsatia.core.util.fingerprint.FingerprintGenerator;
import com.garsatia.core.util.permissions.PermissionChecker;
import com.garsatia.core.util.security.SecurityChecker;
import com.garsatia.core.util.systemsettings.SystemSettings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class FingerprintFactory implements Factory<FingerprintGenerator> {
  private final AppModule module;

  private final Provider<Application> applicationProvider;

  private final Provider<EventTracker> eventTrackerProvider;

  private final Provider<SecurityChecker> securityProvider;

  private final Provider<DeviceIdProvider> deviceIdProvider;

  private final Provider<PermissionChecker> permissionsProvider;

  private final Provider<LocationFetcher> locationProvider;

  private final Provider<ConnectivityChecker> connectivityProvider;

  private final Provider<BiometricAuthenticator> biometricsProvider;

  private final Provider<SystemSettings> systemSettingsProvider;

  /**
   * Parameter order must match the order in which get() passes values to provideFingerprint. The
   * nine provider types are all distinct, so a mismatch is caught at compile time.
   */
  public FingerprintFactory(AppModule module, Provider<Application> applicationProvider,
      Provider<EventTracker> eventTrackerProvider,
      Provider<SecurityChecker> securityProvider,
      Provider<DeviceIdProvider> deviceIdProvider,
      Provider<PermissionChecker> permissionsProvider,
      Provider<LocationFetcher> locationProvider,
      Provider<ConnectivityChecker> connectivityProvider,
      Provider<BiometricAuthenticator> biometricsProvider,
      Provider<SystemSettings> systemSettingsProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.eventTrackerProvider = eventTrackerProvider;
    this.securityProvider = securityProvider;
    this.deviceIdProvider = deviceIdProvider;
    this.permissionsProvider = permissionsProvider;
    this.locationProvider = locationProvider;
    this.connectivityProvider = connectivityProvider;
    this.biometricsProvider = biometricsProvider;
    this.systemSettingsProvider = systemSettingsProvider;
  }

  @Override
  public FingerprintGenerator get() {
    // Java evaluates arguments left to right, so the providers are resolved in this order. If one
    // throws, the ones after it are not asked and no generator is built.
    return provideFingerprint(module, applicationProvider.get(), eventTrackerProvider.get(), securityProvider.get(), deviceIdProvider.get(), permissionsProvider.get(), locationProvider.get(), connectivityProvider.get(), biometricsProvider.get(), systemSettingsProvider.get());
  }

  public static FingerprintFactory create(AppModule module,
      Provider<Application> applicationProvider,
      Provider<EventTracker> eventTrackerProvider,
      Provider<SecurityChecker> securityProvider,
      Provider<DeviceIdProvider> deviceIdProvider,
      Provider<PermissionChecker> permissionsProvider,
      Provider<LocationFetcher> locationProvider,
      Provider<ConnectivityChecker> connectivityProvider,
      Provider<BiometricAuthenticator> biometricsProvider,
      Provider<SystemSettings> systemSettingsProvider) {
    return new FingerprintFactory(module, applicationProvider, eventTrackerProvider, securityProvider, deviceIdProvider, permissionsProvider, locationProvider, connectivityProvider, biometricsProvider, systemSettingsProvider);
  }

  /**
   * Static, so a caller already holding all nine values can build a generator without a factory
   * instance.
   */
  public static FingerprintGenerator provideFingerprint(AppModule instance,
      Application application, EventTracker eventTracker, SecurityChecker securityChecker,
      DeviceIdProvider deviceIdProvider, PermissionChecker permissionChecker,
      LocationFetcher locationFetcher, ConnectivityChecker connectivityChecker,
      BiometricAuthenticator biometricAuthenticator, SystemSettings systemSettings) {
    // A null generator from the module throws NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideFingerprintManager(application, eventTracker, securityChecker, deviceIdProvider, permissionChecker, locationFetcher, connectivityChecker, biometricAuthenticator, systemSettings));
  }
}
