/*
 * Supplies SystemSettings from AppModule.provideSystemSettings, using the Application resolved on
 * each get(). The result is one of the inputs FingerprintFactory needs.
 */
package com.garsatia.core.di.modules;

import android.app.Application;

import com.garsatia.core.util.systemsettings.SystemSettings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class SystemSettingsFactory implements Factory<SystemSettings> {
  private final AppModule module;

  private final Provider<Application> applicationProvider;

  public SystemSettingsFactory(AppModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public SystemSettings get() {
    return provideSystemSettings(module, applicationProvider.get());
  }

  public static SystemSettingsFactory create(AppModule module,
      Provider<Application> applicationProvider) {
    return new SystemSettingsFactory(module, applicationProvider);
  }

  public static SystemSettings provideSystemSettings(AppModule instance, Application application) {
    // A null from the module throws NullPointerException here, so no consumer ever receives a null
    // SystemSettings.
    return Preconditions.checkNotNullFromProvides(instance.provideSystemSettings(application));
  }
}
