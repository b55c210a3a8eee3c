/*
 * Turns the Application from its provider into a BiometricAuthenticator through the AppModule.
 * get() resolves the Application on each call and forwards it to the static provideBiometrics,
 * whose null check stops a null authenticator with NullPointerException.
 */
package com.garsatia.core.di.modules;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import com.garsatia.core.util.biometrics.BiometricAuthenticator;

/**
 * Dagger factory for BiometricAuthenticator, delegating to AppModule.provideBiometricSupport
 * with the Application.
 */
public final class ProvideBiometricsFactory implements Factory<BiometricAuthenticator> {
  private final AppModule module;

  private final Provider<Application> applicationProvider;

  public ProvideBiometricsFactory(AppModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public BiometricAuthenticator get() {
    // Nothing is cached here, so every get() call invokes provideBiometricSupport again.
    return provideBiometrics(module, applicationProvider.get());
  }

  public static ProvideBiometricsFactory create(AppModule module,
      Provider<Application> applicationProvider) {
    // Equivalent to the constructor.
    return new ProvideBiometricsFactory(module, applicationProvider);
  }

  public static BiometricAuthenticator provideBiometrics(AppModule instance,
      Application application) {
    return Preconditions.checkNotNullFromProvides(instance.provideBiometricSupport(application));
  }
}
