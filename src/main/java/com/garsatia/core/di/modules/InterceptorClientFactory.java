package com.garsatia.core.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * Builds an OkHttpClient from two Interceptors of the same type, so only their binding keys tell
 * them apart.
 */
public final class InterceptorClientFactory implements Factory<OkHttpClient> {
  private final ApiModule module;

  private final Provider<Interceptor> firstInterceptorProvider;

  private final Provider<Interceptor> secondInterceptorProvider;

  public InterceptorClientFactory(ApiModule module,
      Provider<Interceptor> firstInterceptorProvider,
      Provider<Interceptor> secondInterceptorProvider) {
    this.module = module;
    this.firstInterceptorProvider = firstInterceptorProvider;
    this.secondInterceptorProvider = secondInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // The first provider always feeds the first argument and the second the second; reordering
    // them changes the client silently.
    return provideClientWithInterceptors(module, firstInterceptorProvider.get(), secondInterceptorProvider.get());
  }

  public static InterceptorClientFactory create(ApiModule module,
      Provider<Interceptor> firstInterceptorProvider,
      Provider<Interceptor> secondInterceptorProvider) {
    return new InterceptorClientFactory(module, firstInterceptorProvider, secondInterceptorProvider);
  }

  /**
   * interceptor comes from firstInterceptorProvider and interceptor1 from the second; null from
   * the module throws.
   */
  public static OkHttpClient provideClientWithInterceptors(ApiModule instance,
      Interceptor interceptor, Interceptor interceptor1) {
    return Preconditions.checkNotNullFromProvides(instance.provideHttpClient(interceptor, interceptor1));
  }
}
