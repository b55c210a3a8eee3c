package com.garsatia.core.di.modules;

import com.garsatia.core.util.retrofit.RetrofitProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import okhttp3.OkHttpClient;

/**
 * Builds the RetrofitProvider from an OkHttpClient and the API key, resolved on each get().
 */
public final class RetrofitClientFactory implements Factory<RetrofitProvider> {
  private final HttpModule module;

  private final Provider<OkHttpClient> clientProvider;

  private final Provider<String> apiKeyProvider;

  public RetrofitClientFactory(HttpModule module, Provider<OkHttpClient> clientProvider,
      Provider<String> apiKeyProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.apiKeyProvider = apiKeyProvider;
  }

  @Override
  public RetrofitProvider get() {
    return provideRetrofit(module, clientProvider.get(), apiKeyProvider.get());
  }

  public static RetrofitClientFactory create(HttpModule module,
      Provider<OkHttpClient> clientProvider, Provider<String> apiKeyProvider) {
    return new RetrofitClientFactory(module, clientProvider, apiKeyProvider);
  }

  /**
   * The API key is a plain String binding, so any other bound String would pass here unchecked; a
   * null result throws.
   */
  public static RetrofitProvider provideRetrofit(HttpModule instance, OkHttpClient client,
      String apiKey) {
    return Preconditions.checkNotNullFromProvides(instance.provideRetrofit(client, apiKey));
  }
}
