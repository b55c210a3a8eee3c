/*
 * Supplies a DataRepository built by AppModule's packages-sharing provider from the application,
 * the API key and a FingerprintApi. Each of the three is read from its provider at the moment get
 * runs.
 */
package com.garsatia.core.di.modules;

import android.app.Application;

import com.garsatia.core.repository.DataRepository;
import com.garsatia.core.repository.remote.FingerprintApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Builds the packages-sharing DataRepository, the second repository the event tracker receives.
 */
public final class RepositoryStaticFactory implements Factory<DataRepository> {
  private final AppModule module;

  private final Provider<Application> applicationProvider;

  private final Provider<String> apiKeyProvider;

  private final Provider<FingerprintApi> remoteProvider;

  public RepositoryStaticFactory(AppModule module, Provider<Application> applicationProvider,
      Provider<String> apiKeyProvider, Provider<FingerprintApi> remoteProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.apiKeyProvider = apiKeyProvider;
    this.remoteProvider = remoteProvider;
  }

  /**
   * Each call reads all three providers and runs the module method again. checkNotNullFromProvides
   * throws if that method returns null, so get never hands out null.
   */
  @Override
  public DataRepository get() {
    return Preconditions.checkNotNullFromProvides(module.provideGarsatiaPackagesSharingRequest(
        applicationProvider.get(), apiKeyProvider.get(), remoteProvider.get()));
  }

  /**
   * Static factory whose arguments match the constructor's one to one, in the same order.
   */
  public static RepositoryStaticFactory create(AppModule module,
      Provider<Application> applicationProvider, Provider<String> apiKeyProvider,
      Provider<FingerprintApi> remoteProvider) {
    return new RepositoryStaticFactory(module, applicationProvider, apiKeyProvider, remoteProvider);
  }
}
