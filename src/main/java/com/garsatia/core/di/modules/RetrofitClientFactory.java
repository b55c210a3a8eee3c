package com.garsatia.core.di.modules;

import com.garsatia.core.util.retrofit.RetrofitProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import okhttp3.OkHttpClient;

/**
 * Builds the RetrofitProvider from an OkHttpClient and a base-URL String resolved on each get().
 */
public final class RetrofitClientFactory implements Factory<RetrofitProvider> {
  private final HttpModule module;

  private final Provider<OkHttpClient> clientProvider;

  private final Provider<String> baseUrlProvider;

  public RetrofitClientFactory(HttpModule module, Provider<OkHttpClient> clientProvider,
      Provider<String> baseUrlProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.baseUrlProvider = baseUrlProvider;
  }

  @Override
  public RetrofitProvider get() {
    return provideRetrofit(module, clientProvider.get(), baseUrlProvider.get());
  }

  public static RetrofitClientFactory create(HttpModule module,
      Provider<OkHttpClient> clientProvider, Provider<String> baseUrlProvider) {
    return new RetrofitClientFactory(module, clientProvider, baseUrlProvider);
  }

  /**
   * The base URL is a plain String binding, so any other bound String would pass here unchecked; a
   * null result throws.
   */
  public static RetrofitProvider provideRetrofit(HttpModule instance, OkHttpClient client,
      String baseUrl) {
    return Preconditions.checkNotNullFromProvides(instance.provideRetrofit(client, baseUrl));
  }
}
