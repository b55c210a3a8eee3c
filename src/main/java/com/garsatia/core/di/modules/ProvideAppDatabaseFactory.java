/*
 * Supplies AppDatabase by calling RoomDatabaseModule.buildAppDatabase with the Application taken
 * from its provider, and rejects a null result with NullPointerException. get() resolves the
 * Application on each call and goes through the static provideAppDatabase, which callers holding
 * the arguments may also call directly.
 */
package com.garsatia.core.di.modules;

import android.app.Application;

import com.garsatia.core.repository.db.AppDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ProvideAppDatabaseFactory implements Factory<AppDatabase> {
  private final RoomDatabaseModule module;

  private final Provider<Application> applicationProvider;

  public ProvideAppDatabaseFactory(RoomDatabaseModule module,
      Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public AppDatabase get() {
    return provideAppDatabase(module, applicationProvider.get());
  }

  public static ProvideAppDatabaseFactory create(RoomDatabaseModule module,
      Provider<Application> applicationProvider) {
    // Same as the constructor: the module and provider are only stored until get().
    return new ProvideAppDatabaseFactory(module, applicationProvider);
  }

  public static AppDatabase provideAppDatabase(RoomDatabaseModule instance,
      Application application) {
    return Preconditions.checkNotNullFromProvides(instance.buildAppDatabase(application));
  }
}
