/*
 * Supplies the logging OkHttp Interceptor from HttpModule.createLoggingInterceptor. With no
 * Provider fields, get() just forwards the stored module to the static provideLoggingInterceptor.
 */
package com.garsatia.core.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.Interceptor;

public final class ProvideLoggingInterceptorFactory implements Factory<Interceptor> {
  private final HttpModule module;

  public ProvideLoggingInterceptorFactory(HttpModule module) {
    this.module = module;
  }

  public static Interceptor provideLoggingInterceptor(HttpModule instance) {
    // A null interceptor from the module raises NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.createLoggingInterceptor());
  }

  @Override
  public Interceptor get() {
    return provideLoggingInterceptor(module);
  }

  public static ProvideLoggingInterceptorFactory create(HttpModule module) {
    return new ProvideLoggingInterceptorFactory(module);
  }
}
