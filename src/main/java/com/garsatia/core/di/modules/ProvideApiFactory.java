/*
 * Builds the FingerprintApi binding by taking a RetrofitProvider from its provider and passing it,
 * with the ApiModule, to the module's provideEndpointService. Callers that already hold the
 * arguments can use the static provideApi directly. get() and create() serve code that works
 * through a Factory.
 */
package com.garsatia.core.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import com.garsatia.core.repository.remote.FingerprintApi;
import com.garsatia.core.util.retrofit.RetrofitProvider;

public final class ProvideApiFactory implements Factory<FingerprintApi> {
  private final ApiModule module;

  private final Provider<RetrofitProvider> retrofitProvider;

  public ProvideApiFactory(ApiModule module, Provider<RetrofitProvider> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public FingerprintApi get() {
    // Each get() asks retrofitProvider again, so whether the RetrofitProvider is shared across
    // calls depends on how that provider is scoped.
    return provideApi(module, retrofitProvider.get());
  }

  public static ProvideApiFactory create(ApiModule module,
      Provider<RetrofitProvider> retrofitProvider) {
    return new ProvideApiFactory(module, retrofitProvider);
  }

  public static FingerprintApi provideApi(ApiModule instance, RetrofitProvider retrofitProvider) {
    // A null return from provideEndpointService is rejected with NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideEndpointService(retrofitProvider));
  }
}
