package com.garsatia.core.di.modules;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import com.garsatia.core.repository.DataRepository;
import com.garsatia.core.repository.remote.FingerprintApi;

/**
 * Dagger factory for DataRepository. Unlike RepositoryProviderHelper, it delegates to
 * provideGarsatiaRequest.
 */
public final class ProvideRepositoryFactory implements Factory<DataRepository> {
  private final AppModule module;

  private final Provider<Application> applicationProvider;

  /**
   * The API key, passed to the module after the application.
   */
  private final Provider<String> apiKeyProvider;

  private final Provider<FingerprintApi> remoteProvider;

  public ProvideRepositoryFactory(AppModule module, Provider<Application> applicationProvider,
      Provider<String> apiKeyProvider, Provider<FingerprintApi> remoteProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.apiKeyProvider = apiKeyProvider;
    this.remoteProvider = remoteProvider;
  }

  @Override
  public DataRepository get() {
    // Arguments must keep the order application, API key, remote service, to match
    // provideRepository's signature.
    return provideRepository(module, applicationProvider.get(), apiKeyProvider.get(), remoteProvider.get());
  }

  public static ProvideRepositoryFactory create(AppModule module,
      Provider<Application> applicationProvider, Provider<String> apiKeyProvider,
      Provider<FingerprintApi> remoteProvider) {
    return new ProvideRepositoryFactory(module, applicationProvider, apiKeyProvider, remoteProvider);
  }

  public static DataRepository provideRepository(AppModule instance, Application application,
      String apiKey, FingerprintApi remoteService) {
    // A null repository from provideGarsatiaRequest is rejected with NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideGarsatiaRequest(application, apiKey, remoteService));
  }
}
