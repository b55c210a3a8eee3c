/*
 * Supplies DataRepository from AppModule.provideGarsatiaRequest, combining the Application, an API
 * key and the FingerprintApi type that RemoteApiFactory produces. get() resolves the three
 * providers and delegates to the static provideRepository, which null-checks the module result.
 */
package com.garsatia.core.di.modules;

import android.app.Application;

import com.garsatia.core.repository.DataRepository;
import com.garsatia.core.repository.remote.FingerprintApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class RepositoryFactory implements Factory<DataRepository> {
  private final AppModule module;

  private final Provider<Application> applicationProvider;

  /**
   * The key is bound as a plain String, so the type alone does not set it apart from any other
   * String binding. Only the binding key the component uses decides which String arrives.
   */
  private final Provider<String> apiKeyProvider;

  private final Provider<FingerprintApi> remoteProvider;

  public RepositoryFactory(AppModule module, Provider<Application> applicationProvider,
      Provider<String> apiKeyProvider, Provider<FingerprintApi> remoteProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.apiKeyProvider = apiKeyProvider;
    this.remoteProvider = remoteProvider;
  }

  @Override
  public DataRepository get() {
    // Dependencies are resolved in argument order: application, API key, then remote API, each call
    // producing a new repository.
    return provideRepository(module, applicationProvider.get(), apiKeyProvider.get(), remoteProvider.get());
  }

  public static RepositoryFactory create(AppModule module,
      Provider<Application> applicationProvider, Provider<String> apiKeyProvider,
      Provider<FingerprintApi> remoteProvider) {
    return new RepositoryFactory(module, applicationProvider, apiKeyProvider, remoteProvider);
  }

  /**
   * Static entry point for callers that already hold the three values; the arguments go in the
   * same order get() passes them.
   */
  public static DataRepository provideRepository(AppModule instance, Application application,
      String apiKey, FingerprintApi fingerprintApi) {
    return Preconditions.checkNotNullFromProvides(instance.provideGarsatiaRequest(application, apiKey, fingerprintApi));
  }
}
