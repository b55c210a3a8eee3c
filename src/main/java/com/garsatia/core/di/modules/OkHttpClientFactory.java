package com.garsatia.core.di.modules;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * Builds the OkHttpClient from the Application, a Cache and two Interceptors.
 */
public final class OkHttpClientFactory implements Factory<OkHttpClient> {
  private final HttpModule module;

  private final Provider<Application> applicationProvider;

  private final Provider<Cache> cacheProvider;

  private final Provider<Interceptor> authInterceptorProvider;

  /**
   * Same type as authInterceptorProvider; only the binding keys keep them apart, and swapping them
   * compiles fine.
   */
  private final Provider<Interceptor> loggingInterceptorProvider;

  public OkHttpClientFactory(HttpModule module, Provider<Application> applicationProvider,
      Provider<Cache> cacheProvider, Provider<Interceptor> authInterceptorProvider,
      Provider<Interceptor> loggingInterceptorProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.cacheProvider = cacheProvider;
    this.authInterceptorProvider = authInterceptorProvider;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // The auth interceptor always goes third and the logging one fourth; the module may add
    // them in that order.
    return provideOkHttpClient(module, applicationProvider.get(), cacheProvider.get(), authInterceptorProvider.get(), loggingInterceptorProvider.get());
  }

  public static OkHttpClientFactory create(HttpModule module,
      Provider<Application> applicationProvider, Provider<Cache> cacheProvider,
      Provider<Interceptor> authInterceptorProvider,
      Provider<Interceptor> loggingInterceptorProvider) {
    return new OkHttpClientFactory(module, applicationProvider, cacheProvider, authInterceptorProvider, loggingInterceptorProvider);
  }

  /**
   * loggingInterceptor is the value from loggingInterceptorProvider; the module result is
   * checked for null.
   */
  public static OkHttpClient provideOkHttpClient(HttpModule instance, Application application,
      Cache cache, Interceptor authInterceptor, Interceptor loggingInterceptor) {
    return Preconditions.checkNotNullFromProvides(instance.provideOkHttpClient(application, cache, authInterceptor, loggingInterceptor));
  }
}
