/*
 * Supplies an OkHttpClient that ApiModule.provideHttpClient builds from a request Interceptor and
 * a response Interceptor. get() resolves both interceptor providers, request first, and passes
 * them to the static provideClientWithInterceptors.
 */
package com.garsatia.core.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public final class InterceptorClientFactory implements Factory<OkHttpClient> {
  private final ApiModule module;

  private final Provider<Interceptor> requestInterceptorProvider;

  /**
   * Shares the Interceptor type with requestInterceptorProvider, so nothing in the types stops the
   * two from being passed to the constructor or create in swapped order.
   */
  private final Provider<Interceptor> responseInterceptorProvider;

  public InterceptorClientFactory(ApiModule module,
      Provider<Interceptor> requestInterceptorProvider,
      Provider<Interceptor> responseInterceptorProvider) {
    this.module = module;
    this.requestInterceptorProvider = requestInterceptorProvider;
    this.responseInterceptorProvider = responseInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // Each get() asks both providers again and has the module build a client from whatever they
    // return.
    return provideClientWithInterceptors(module, requestInterceptorProvider.get(), responseInterceptorProvider.get());
  }

  public static InterceptorClientFactory create(ApiModule module,
      Provider<Interceptor> requestInterceptorProvider,
      Provider<Interceptor> responseInterceptorProvider) {
    return new InterceptorClientFactory(module, requestInterceptorProvider, responseInterceptorProvider);
  }

  /**
   * requestInterceptor comes from requestInterceptorProvider and responseInterceptor from
   * responseInterceptorProvider; null from the module throws.
   */
  public static OkHttpClient provideClientWithInterceptors(ApiModule instance,
      Interceptor requestInterceptor, Interceptor responseInterceptor) {
    return Preconditions.checkNotNullFromProvides(instance.provideHttpClient(requestInterceptor, responseInterceptor));
  }
}
