/*
 * Resolves the Application from its provider on each get() and hands it to the AppModule to build
 * a LocationFetcher. This goes through the static provideLocation, which callers may also use
 * directly when they hold the arguments.
 */
package com.garsatia.core.di.modules;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import com.garsatia.core.location.LocationFetcher;

/**
 * Dagger factory for LocationFetcher, delegating to AppModule.provideLocationManager with the
 * Application.
 */
public final class ProvideLocationFactory implements Factory<LocationFetcher> {
  private final AppModule module;

  private final Provider<Application> applicationProvider;

  public ProvideLocationFactory(AppModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public LocationFetcher get() {
    return provideLocation(module, applicationProvider.get());
  }

  public static ProvideLocationFactory create(AppModule module,
      Provider<Application> applicationProvider) {
    return new ProvideLocationFactory(module, applicationProvider);
  }

  public static LocationFetcher provideLocation(AppModule instance, Application application) {
    // A null from provideLocationManager raises NullPointerException here instead of being
    // returned to the caller.
    return Preconditions.checkNotNullFromProvides(instance.provideLocationManager(application));
  }
}
