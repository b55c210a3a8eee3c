/*
 * Supplies the BroadcastsDatabase binding. On every call, get() pulls the Application from its
 * provider and hands it, with the stored BroadcastsModule, to the static
 * provideBroadcastsDatabase. That method calls the module and rejects a null result.
 */
package com.garsatia.core.di.modules;

import android.app.Application;

import com.garsatia.core.repository.broadcastsdb.BroadcastsDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class BroadcastsDatabaseFactory implements Factory<BroadcastsDatabase> {
  private final BroadcastsModule module;

  private final Provider<Application> applicationProvider;

  public BroadcastsDatabaseFactory(BroadcastsModule module,
      Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public BroadcastsDatabase get() {
    return provideBroadcastsDatabase(module, applicationProvider.get());
  }

  public static BroadcastsDatabaseFactory create(BroadcastsModule module,
      Provider<Application> applicationProvider) {
    return new BroadcastsDatabaseFactory(module, applicationProvider);
  }

  public static BroadcastsDatabase provideBroadcastsDatabase(BroadcastsModule instance,
      Application application) {
    // checkNotNullFromProvides throws NullPointerException when the module returns null, so a null
    // database fails here at injection time rather than later at first use.
    return Preconditions.checkNotNullFromProvides(instance.provideBroadcastsDatabase(application));
  }
}
