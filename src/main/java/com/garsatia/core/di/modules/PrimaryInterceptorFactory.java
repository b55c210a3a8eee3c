/*
 * Supplies the request Interceptor from ApiModule.provideRequestInterceptor, one of the two
 * interceptors InterceptorClientFactory takes. It needs nothing beyond the stored module.
 */
package com.garsatia.core.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.Interceptor;

public final class PrimaryInterceptorFactory implements Factory<Interceptor> {
  private final ApiModule module;

  public PrimaryInterceptorFactory(ApiModule module) {
    this.module = module;
  }

  @Override
  public Interceptor get() {
    return providePrimaryInterceptor(module);
  }

  public static PrimaryInterceptorFactory create(ApiModule module) {
    return new PrimaryInterceptorFactory(module);
  }

  public static Interceptor providePrimaryInterceptor(ApiModule instance) {
    // A null interceptor from the module throws NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideRequestInterceptor());
  }
}
