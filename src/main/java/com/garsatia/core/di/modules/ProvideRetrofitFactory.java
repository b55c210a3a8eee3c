/*
 * Combines an OkHttpClient and an API key string, each drawn from its own provider, into a
 * RetrofitProvider via the ApiModule. get() resolves the client first and the key second. It then
 * delegates to the static provideRetrofit, which rejects a null result with NullPointerException.
 */
package com.garsatia.core.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import com.garsatia.core.util.retrofit.RetrofitProvider;

import okhttp3.OkHttpClient;

/**
 * Dagger factory for the RetrofitProvider binding, delegating construction to
 * ApiModule.provideRetrofitClient.
 */
public final class ProvideRetrofitFactory implements Factory<RetrofitProvider> {
  private final ApiModule module;

  private final Provider<OkHttpClient> clientProvider;

  private final Provider<String> apiKeyProvider;

  public ProvideRetrofitFactory(ApiModule module, Provider<OkHttpClient> clientProvider,
      Provider<String> apiKeyProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.apiKeyProvider = apiKeyProvider;
  }

  @Override
  public RetrofitProvider get() {
    // Each get() calls provideRetrofitClient again with freshly resolved inputs. Any reuse of the
    // result has to come from scoping outside this factory or from the module itself.
    return provideRetrofit(module, clientProvider.get(), apiKeyProvider.get());
  }

  public static ProvideRetrofitFactory create(ApiModule module,
      Provider<OkHttpClient> clientProvider, Provider<String> apiKeyProvider) {
    return new ProvideRetrofitFactory(module, clientProvider, apiKeyProvider);
  }

  public static RetrofitProvider provideRetrofit(ApiModule instance, OkHttpClient client,
      String apiKey) {
    return Preconditions.checkNotNullFromProvides(instance.provideRetrofitClient(client, apiKey));
  }
}
