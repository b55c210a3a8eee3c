/*
 * Supplies EventTracker through AppModule.provideEventTracker. get() resolves the API key, the
 * Application and two DataRepository providers, in that order, and passes them to
 * provideRepositoryHub, which null-checks the tracker. FingerprintFactory and
 * RepositoryServicesFactory both take an EventTracker as input, so building either of them can
 * mean building this tracker and its repositories first.
 */
package com.garsatia.core.di.modules;

import android.app.Application;

import com.garsatia.core.repository.DataRepository;
import com.garsatia.core.repository.EventTracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Builds the EventTracker from the API key, the Application and two DataRepository instances.
 */
public final class RepositoryHubFactory implements Factory<EventTracker> {
  private final AppModule module;

  private final Provider<String> apiKeyProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<DataRepository> repositoryProvider;

  /**
   * Same type as repositoryProvider. The constructor, create and provideRepositoryHub keep the two
   * apart only by position, so swapping them still compiles.
   */
  private final Provider<DataRepository> secondRepositoryProvider;

  public RepositoryHubFactory(AppModule module, Provider<String> apiKeyProvider,
                              Provider<Application> applicationProvider,
                              Provider<DataRepository> repositoryProvider,
                              Provider<DataRepository> secondRepositoryProvider) {
    this.module = module;
    this.apiKeyProvider = apiKeyProvider;
    this.applicationProvider = applicationProvider;
    this.repositoryProvider = repositoryProvider;
    this.secondRepositoryProvider = secondRepositoryProvider;
  }

  @Override
  public EventTracker get() {
    // All four providers are asked on every get(). Whether the two repositories are distinct
    // objects depends on what each provider returns, not on this code.
    return provideRepositoryHub(module, apiKeyProvider.get(), applicationProvider.get(),
            repositoryProvider.get(), secondRepositoryProvider.get());
  }

  public static RepositoryHubFactory create(AppModule module, Provider<String> apiKeyProvider,
                                            Provider<Application> applicationProvider,
                                            Provider<DataRepository> repositoryProvider,
                                            Provider<DataRepository> secondRepositoryProvider) {
    return new RepositoryHubFactory(module, apiKeyProvider, applicationProvider, repositoryProvider,
            secondRepositoryProvider);
  }

  public static EventTracker provideRepositoryHub(AppModule instance, String apiKey,
                                                  Application application, DataRepository repository,
                                                  DataRepository secondRepository) {
    // A null tracker from the module throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideEventTracker(apiKey, application,
            repository, secondRepository));
  }
}
