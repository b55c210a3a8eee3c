/*
 * Supplies FingerprintApi by handing a RetrofitProvider, resolved on each get(), to
 * AppModule.provideEndpointService. RepositoryFactory in this package takes a FingerprintApi as
 * its remote dependency.
 */
package com.garsatia.core.di.modules;

import com.garsatia.core.repository.remote.FingerprintApi;
import com.garsatia.core.util.retrofit.RetrofitProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class RemoteApiFactory implements Factory<FingerprintApi> {
  private final AppModule module;

  private final Provider<RetrofitProvider> retrofitProvider;

  public RemoteApiFactory(AppModule module, Provider<RetrofitProvider> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public FingerprintApi get() {
    return provideRemoteApi(module, retrofitProvider.get());
  }

  public static RemoteApiFactory create(AppModule module,
      Provider<RetrofitProvider> retrofitProvider) {
    return new RemoteApiFactory(module, retrofitProvider);
  }

  public static FingerprintApi provideRemoteApi(AppModule instance,
      RetrofitProvider retrofitProvider) {
    // The module builds the endpoint from the RetrofitProvider; a null endpoint throws
    // NullPointerException here instead of reaching a repository.
    return Preconditions.checkNotNullFromProvides(instance.provideEndpointService(retrofitProvider));
  }
}
