package com.garsatia.core.di.modules;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.garsatia.core.repository.DataRepository;
import com.garsatia.core.repository.remote.FingerprintApi;

/**
 * Holds only a static DataRepository provider method that calls provideRequestService; it has no
 * get() of its own.
 */
public abstract class RepositoryProviderHelper implements Factory<DataRepository> {
  public static DataRepository provideRepository(AppModule instance, Application application,
      String apiKey, FingerprintApi remoteService) {
    // The null check raises NullPointerException if provideRequestService returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideRequestService(application, apiKey, remoteService));
  }
}
