/*
 * Supplies the auth OkHttp Interceptor from HttpModule.createAuthInterceptor. It has no provider
 * dependencies, so get() only passes the stored module to the static provideAuthInterceptor.
 */
package com.garsatia.core.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.Interceptor;

public final class ProvideAuthInterceptorFactory implements Factory<Interceptor> {
  private final HttpModule module;

  public ProvideAuthInterceptorFactory(HttpModule module) {
    this.module = module;
  }

  public static Interceptor provideAuthInterceptor(HttpModule instance) {
    // A null from createAuthInterceptor raises NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.createAuthInterceptor());
  }

  @Override
  public Interceptor get() {
    return provideAuthInterceptor(module);
  }

  public static ProvideAuthInterceptorFactory create(HttpModule module) {
    return new ProvideAuthInterceptorFactory(module);
  }
}
