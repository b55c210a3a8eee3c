/*
 * Supplies ServiceConnector from AppModule.provideServiceConnection, with no dependencies;
 * RepositoryServicesFactory takes this type as one of its inputs.
 */
package com.garsatia.core.di.modules;

import com.garsatia.core.repository.services.ServiceConnector;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServicesFactory implements Factory<ServiceConnector> {
  private final AppModule module;

  public ServicesFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public ServiceConnector get() {
    return provideServices(module);
  }

  public static ServicesFactory create(AppModule module) {
    return new ServicesFactory(module);
  }

  public static ServiceConnector provideServices(AppModule instance) {
    // Throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideServiceConnection());
  }
}
