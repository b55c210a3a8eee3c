/*
 * Supplies SharedPreferences from AppModule.provideSharedPreferences, using the Application
 * resolved on each get(). SecureStorageFactory and RepositoryServicesFactory both take this type.
 */
package com.garsatia.core.di.modules;

import android.app.Application;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class SharedPreferencesFactory implements Factory<SharedPreferences> {
  private final AppModule module;

  private final Provider<Application> applicationProvider;

  public SharedPreferencesFactory(AppModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public SharedPreferences get() {
    return provideSharedPreferences(module, applicationProvider.get());
  }

  public static SharedPreferencesFactory create(AppModule module,
      Provider<Application> applicationProvider) {
    return new SharedPreferencesFactory(module, applicationProvider);
  }

  public static SharedPreferences provideSharedPreferences(AppModule instance,
      Application application) {
    // A null preferences object from the module throws NullPointerException here, before any
    // consumer could read from it.
    return Preconditions.checkNotNullFromProvides(instance.provideSharedPreferences(application));
  }
}
